package nl.prirotor.android.aplication.task.processor;

import nl.prirotor.android.aplication.task.TaskQueue;

/**
 * Runs the tasks of one queue, one after the other, for as long as its thread lives.
 */
public class TaskProcessor implements Runnable {

    private final TaskQueue taskQueue;

    public TaskProcessor(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void run() {
        while (true) {
            taskQueue.take().execute();
        }
    }
}
