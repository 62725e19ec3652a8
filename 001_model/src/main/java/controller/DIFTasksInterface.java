package controller;

import controller.exceptions.DIFException;

/**
 * A task run by the controller: R is its request, T the context its business logic gets, C the
 * context of one execution.
 */
public interface DIFTasksInterface<R, T, C> {

    void executeBusinessLogic(C context) throws DIFException;
}
