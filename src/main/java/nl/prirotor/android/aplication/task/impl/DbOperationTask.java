package nl.prirotor.android.aplication.task.impl;

import nl.prirotor.android.aplication.task.Task;

/**
 * <p>Each class which wants a database operation being asynchronous can implement this class.</p>
 *
 */
public interface DbOperationTask extends Task{
}
