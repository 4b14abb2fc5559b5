package nl.prirotor.android.aplication.task.impl;

import nl.prirotor.android.aplication.task.Task;

/**
 * <p>When an EPG object want to refresh his data, he can create a new EpgTask object and queue it in the application.</p>
 *
 */
public interface EpgTask extends Task {
}
