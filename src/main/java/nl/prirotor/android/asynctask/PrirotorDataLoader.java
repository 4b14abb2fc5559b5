package nl.prirotor.android.asynctask;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * 
 * This class is a prirotor specific AsyncTask implementation. This is used as a convenience because the PrirotorDataManagerFactory object is created in the doInBackground method.
 *
 */
public abstract class PrirotorDataLoader extends PrirotorAsyncTask {

    @Override
    protected List<? extends PrirotorEntity> doInBackground(Void... params) {
        // The data manager is obtained on the background thread and passed to doDBCall.
        PrirotorDataManager zp = PrirotorDataManagerFactory.getInstance();
        return doDBCall(zp);
    }

    public abstract List<? extends PrirotorEntity> doDBCall(PrirotorDataManager prirotorDataManager);

    /**
     * Never called, since the varargs override goes straight to doDBCall. It returns null for the
     * abstract contract.
     */
    @Override
    public List<? extends PrirotorEntity> doInBackground() {
        return null;
    }

}
