/*
 * Thread-safe priority queue of tasks: take blocks until one is present and returns the
 * highest-ranked one. A task ranks first by its kind, which is the index of the first listed class
 * it matches, and then by its insertion sequence. Wrappers compare equal by task alone, so
 * re-adding a queued task moves it to the back of its kind instead of duplicating it.
 */
package nl.prirotor.android.aplication.task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import nl.prirotor.android.aplication.exception.ApplicationException;
import nl.prirotor.android.aplication.task.impl.DbOperationTask;
import nl.prirotor.android.aplication.task.impl.EpgTask;

public class TaskQueue {

    /**
     * Shared by all queues, so within one queue the sequence numbers rise but may skip.
     */
    private static AtomicLong order = new AtomicLong(0);

    private PriorityBlockingQueue<OrderTask> queue = new PriorityBlockingQueue<OrderTask>(100, new TaskComparable());

    public void add(final Task task) {
        // The 0 is ignored by equals, so this drops any queued entry for the same task.
        queue.remove(new OrderTask(0, task));
        queue.add(new OrderTask(order.incrementAndGet(), task));
    }

    public Task take() {
        OrderTask orderTask;
        try {
            // Blocks until a task is queued, and an interrupt is rethrown unchecked.
            orderTask = queue.take();
            return orderTask.task;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void removeAllThreadsOfType(Class<? extends Task> taskClass) {
        List<OrderTask> tasksToRemove = new ArrayList<OrderTask>();
        // Matches are gathered first and then removed in one call. Subclasses and implementers of
        // taskClass match too.
        for (OrderTask orderTask : queue) {
            if (taskClass.isAssignableFrom(orderTask.task.getClass())) {
                tasksToRemove.add(orderTask);
            }
        }
        queue.removeAll(tasksToRemove);
    }

    private static class OrderTask {

        private long order;
        private Task task;

        private OrderTask(long order, Task task) {
            this.order = order;
            this.task = task;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    equal = false;
                } else {
                    OrderTask orderTask = (OrderTask) o;

                    if (task != null ? !task.equals(orderTask.task) : orderTask.task != null) {
                        equal = false;
                    }
                }
            }
            return equal;
        }

        @Override
        public int hashCode() {
            return task != null ? task.hashCode() : 0;
        }
    }

    private static class TaskComparable implements Comparator<OrderTask> {

        private static final List<Class<? extends Task>> TASK_ORDER = createTaskOrderList();

        private static List<Class<? extends Task>> createTaskOrderList() {
            List<Class<? extends Task>> taskOrderList = new ArrayList<Class<? extends Task>>();
            taskOrderList.add(EpgTask.class);
            taskOrderList.add(DbOperationTask.class);
            return taskOrderList;
        }

        @Override
        public int compare(OrderTask orderTask1, OrderTask orderTask2) {
            Task task1 = orderTask1.task;
            Task task2 = orderTask2.task;
            Integer task1Order = getTaskOrderForClass(task1);
            Integer task2Order = getTaskOrderForClass(task2);

            int classOrder = task1Order.compareTo(task2Order);

            if (classOrder == 0) {
                // Within one kind, the lower sequence comes first. Example: EpgTask A (1),
                // DbOperationTask B (2) and EpgTask C (3) come out as A, C, B.
                classOrder = orderTask1.order < orderTask2.order ? -1 : 1;
            }

            return classOrder;
        }

        private Integer getTaskOrderForClass(Task taskToCheck) {
            Class<? extends Task> taskToCheckClass = (Class<? extends Task>) taskToCheck.getClass();
            for (int i = 0; i < TASK_ORDER.size(); i++) {
                Class<? extends Task> listTaskClass = TASK_ORDER.get(i);
                // The first listed match wins, so a task implementing both interfaces ranks as
                // EpgTask.
                if (listTaskClass.isAssignableFrom(taskToCheckClass)) {
                    return i;
                }
            }
            // Raised during the queue's comparisons, so adding or taking an unlisted task type can
            // fail with it.
            throw new ApplicationException("Unknown task class [" + taskToCheckClass + "]. This class needs to be declared in [" + TaskQueue.class + "]");
        }

    }
}
