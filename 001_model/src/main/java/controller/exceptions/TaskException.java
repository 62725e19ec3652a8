package controller.exceptions;

/**
 * Unchecked failure inside a task.
 */
public class TaskException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
