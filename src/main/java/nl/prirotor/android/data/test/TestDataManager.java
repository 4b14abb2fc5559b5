/*
 * Test data manager whose current-program lookup calls no service and answers at once with the
 * given channel's own current program.
 */
package nl.prirotor.android.data.test;

import java.util.LinkedList;
import java.util.List;

import nl.prirotor.android.data.impl.PrirotorDataManagerImpl;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * Helper to datamanager in test mode
 *
 */

public class TestDataManager extends PrirotorDataManagerImpl {
	
	@Override
	public void getCurrentRunningProgramHome(final Channel channel,final DataLoadListener listener) {
			List<PrirotorEntity> tvPrograms=null;
			tvPrograms=new LinkedList<PrirotorEntity>();
			// The listener is called synchronously with this one-element list before the method
			// returns.
			tvPrograms.add(channel.getCurrentProgram());
			listener.onDataLoad(tvPrograms);
	}
}
