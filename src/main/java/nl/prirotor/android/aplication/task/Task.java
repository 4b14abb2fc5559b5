/*
 * Unit of work that TaskQueue orders, deduplicates and hands out for running.
 */
package nl.prirotor.android.aplication.task;

public interface Task {

    void execute();

}
