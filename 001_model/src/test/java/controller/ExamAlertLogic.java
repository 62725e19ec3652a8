package controller;

import tasks.message.AlertBusinessLogic;
import tasks.message.AlertTaskContext;
import tasks.output.TaskOutputHandler;

/**
 * A small alert business logic for the tests: announces the exam named by the
 * "exam" parameter to the student (the user's cd_aluno), and passes the "discard" parameter on.
 */
public class ExamAlertLogic implements AlertBusinessLogic {

    private AlertTaskContext context;

    public void setContext(AlertTaskContext context) {
        this.context = context;
    }

    public boolean init() {
        return true;
    }

    public boolean run() {
        TaskOutputHandler out = context.getOutputHandler();
        out.setAttribute("subject", "Exam " + context.getParameter("exam"));
        out.setAttribute("body", "<p>Student " + context.getParameter("cd_aluno") + ": exam " + context.getParameter("exam") + "</p>");
        out.setAttribute("discard", context.getParameter("discard"));
        return true;
    }
}
