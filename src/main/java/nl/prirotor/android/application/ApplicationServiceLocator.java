/*
 * Holds two TaskQueues, each drained by its own TaskProcessor on a dedicated thread. The static
 * instance is built when the class initializes, so the first getter call starts both threads.
 */
package nl.prirotor.android.application;

import nl.prirotor.android.aplication.task.TaskQueue;
import nl.prirotor.android.aplication.task.processor.TaskProcessor;

/**
 * <p>This is an application wide available object which gives access to the application services.</p>
 *
 */
public class ApplicationServiceLocator {

    private static ApplicationServiceLocator instance = new ApplicationServiceLocator();

    private TaskQueue taskQueue = new TaskQueue();
    private TaskQueue uiTaskQueue = new TaskQueue();
    private TaskProcessor taskProcessor = new TaskProcessor(taskQueue);
    private TaskProcessor uiTaskProcessor = new TaskProcessor(uiTaskQueue);

    /**
     * Every construction, including any beyond the static one, starts two more threads.
     */
    public ApplicationServiceLocator() {
        new Thread(taskProcessor).start();
        new Thread(uiTaskProcessor).start();
    }

    public static TaskQueue getTaskQueue() {
        return instance.taskQueue;
    }

    public static TaskQueue getUITaskQueue() {
        return instance.uiTaskQueue;
    }
}
