package tasks.message;

/**
 * An alert's business logic, named by the alert's event and created through its no-arg constructor.
 */
public interface AlertBusinessLogic {

    void setContext(AlertTaskContext context);

    boolean init();

    boolean run();
}
