package nl.prirotor.android.utils.db;

/**
 * Pairs an export of a database file to a reachable place with the import that brings it back.
 */
public interface DbCopy {


    /**
     * Copy an internal database to accessable place on the device
     *
     * @param inputFileName  The path and name of the database
     * @param outputFileName The path where you want to copy the database
     */
    public void copyDB(String inputFileName, String outputFileName);

    /**
     * Import the database back to it's original place
     *
     * @param inputFileName  The path and name of the database
     * @param outputFileName The path to the location of the database
     */
    public void importDB(String inputFileName, String outputFileName);

}
