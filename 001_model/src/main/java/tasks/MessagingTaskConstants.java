/*
 * Two shared string keys, kept here so callers reuse one spelling instead of repeating literals.
 */
package tasks;

public class MessagingTaskConstants {
    public static final String CD_ALUNO = "cd_aluno";
    public static final String CD_CURSO = "cd_curso";
}
