package nl.prirotor.android.data;

/**
 * Callers register and remove these through PrirotorDataManager.registerListener and
 * unRegisterListener.
 */
public interface DataChangedListener {

    void onOnDemandBaseDataChanged();
    void onOnDemandAssetsChanged();
    void onOnDemandPromoAssetsChanged();

}
