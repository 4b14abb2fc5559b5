/*
 * Opens the app's SQLite database through ORMLite, seeds it on first run from a zipped copy in the
 * assets, and hands out cached DAOs for the entity tables. The constructor works out the databases
 * directory. When the database file is absent, it lets SQLiteOpenHelper create the file, closes
 * it, overwrites it with the first entry of the asset archive, then adds any entity tables the
 * copy lacks. Later schema changes are applied by onUpgrade, keyed on the version passed to the
 * superclass. The static DB_PATH set by the constructor is the state copyDataBase reads, so the
 * copy only works after that path setup.
 */
package nl.prirotor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.dao.AlertMessageDAO;
import nl.prirotor.android.dao.ApiCallRecordDAO;
import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.dao.ChannelPreferencesDAO;
import nl.prirotor.android.dao.FaqDAO;
import nl.prirotor.android.dao.FeaturedProgramsDAO;
import nl.prirotor.android.dao.GenreDAO;
import nl.prirotor.android.dao.ITVAssetGenreDAO;
import nl.prirotor.android.dao.ITVAssetTypesDAO;
import nl.prirotor.android.dao.ITVAssetsDAO;
import nl.prirotor.android.dao.ITVAssetsPGDAO;
import nl.prirotor.android.dao.ITVAssetsPromoCategoriesDAO;
import nl.prirotor.android.dao.ITVAssetsPromoDAO;
import nl.prirotor.android.dao.ITVGenresDAO;
import nl.prirotor.android.dao.ITVProductDAO;
import nl.prirotor.android.dao.ITVProductPackDAO;
import nl.prirotor.android.dao.ITVRelatedAssetsDAO;
import nl.prirotor.android.dao.ITVSectionsDAO;
import nl.prirotor.android.dao.ITVSeriesDAO;
import nl.prirotor.android.dao.ITVStudiosDAO;
import nl.prirotor.android.dao.MissedEpisodesDAO;
import nl.prirotor.android.dao.NewsDAO;
import nl.prirotor.android.dao.PackageChannelsDAO;
import nl.prirotor.android.dao.PackageDAO;
import nl.prirotor.android.dao.ParentalGuidanceDAO;
import nl.prirotor.android.dao.ProgramDAO;
import nl.prirotor.android.dao.ProgramDetailDAO;
import nl.prirotor.android.dao.ProgramDetailPGDAO;
import nl.prirotor.android.dao.RegionDAO;
import nl.prirotor.android.dao.SeriesDAO;
import nl.prirotor.android.dao.StaticHtmlDAO;
import nl.prirotor.android.dao.URLConfigDAO;
import nl.prirotor.android.dao.UpdateLogDAO;
import nl.prirotor.android.dao.impl.ChannelDAOImpl;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.model.ChannelPreferencesVersion;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.ApiCallRecord;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVAssetGenre;
import nl.prirotor.android.tv.model.ITVAssetPromoCategories;
import nl.prirotor.android.tv.model.ITVAssetType;
import nl.prirotor.android.tv.model.ITVAssetsPG;
import nl.prirotor.android.tv.model.ITVAssetsPromo;
import nl.prirotor.android.tv.model.ITVGenres;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.ITVRelatedAssets;
import nl.prirotor.android.tv.model.ITVSections;
import nl.prirotor.android.tv.model.ITVSeries;
import nl.prirotor.android.tv.model.ITVStudios;
import nl.prirotor.android.tv.model.MissedEpisodes;
import nl.prirotor.android.tv.model.PackageChannel;
import nl.prirotor.android.tv.model.ParentalGuidance;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.ProgramDetailPG;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.URLConfiguration;
import nl.prirotor.android.tv.model.UpdateLog;

/**
 * Extends the ORMLite Android helper, so the inherited connectionSource and getConnectionSource()
 * used by the table creation and the DAO getters all point at the one database named below.
 */
public class PrirotorDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Serves both as the SQLite name handed to the superclass and as the file name that the
     * existence check and the asset copy build under DB_PATH, so the two must stay the same value.
     */
    public static final String DATABASE_NAME = "prirotor_tv";

    private static final String TAG = PrirotorDatabaseHelper.class.getSimpleName();

    /**
     * Chunk size in bytes for copying the unzipped database; it affects only how many read and
     * write calls the copy makes, not the result.
     */
    private static final int BUFFER_SIZE = 1024;

    // The new database version
    public static final int DATABASE_VERSION = 6;

    /**
     * Name of the asset archive that copyDataBase opens; only its first entry is used as the
     * database file.
     */
    public static final String ZIP_DATABASE_NAME = "prirotor_tv_zip";

    /**
     * Directory holding the database file, ending in a slash. It is assigned only by the
     * constructor outside test mode, and copyDataBase concatenates it with DATABASE_NAME, so it
     * must be set before a copy runs.
     */
    public static String DB_PATH;

    // Instances of the DAO objects we will be using to access our database
    private UpdateLogDAO updateLogDAO;
    private ProgramDAO programDAO;
    /**
     * Held as the concrete ChannelDAOImpl rather than the ChannelDAO interface that getChannelDAO
     * returns, so the DAO ORMLite builds for Channel must be that class for the assignment in the
     * getter to succeed.
     */
    private ChannelDAOImpl channelDAO;
    private GenreDAO genreDAO;
    private ParentalGuidanceDAO parentalGuidanceDAO;
    private PackageChannelsDAO packageChannelsDAO;
    private RegionDAO regionDAO;
    private ITVAssetsDAO itvAssetsDAO;
    private MissedEpisodesDAO missedEpisodesDAO;
    private ProgramDetailDAO programDetailDAO;
    private ProgramDetailPGDAO programDetailPGDAO;
    private PackageDAO packagesDAO;
    private NewsDAO newsDAO;
    private URLConfigDAO urlConfigDAO;
    private StaticHtmlDAO staticHTMLDAO;
    private SeriesDAO seriesDAO;
    private FaqDAO faqDAO;
    private ITVProductPackDAO itvProductPackDAO;
    private ITVProductDAO itvProductsDAO;
    private ITVAssetTypesDAO itvAssetTypesDAO;
    private ITVSectionsDAO itvSectionsDAO;
    private ITVAssetsPromoCategoriesDAO itvAssetPromoCategoriesDAO;
    private ITVAssetsPromoDAO itvAssetsPromoDAO;
    private ITVGenresDAO itvGenresDAO;
    private ITVAssetsPGDAO itvAssetsPGDAO;
    private ITVAssetGenreDAO itvAssetGenresDAO;
    private ITVRelatedAssetsDAO itvRelatedAssets;
    private ITVSeriesDAO itvSeriesDAO;
    private FeaturedProgramsDAO featuredProgramDAO;
    private ApiCallRecordDAO apiCallRecordDAO;
    private AlertMessageDAO alertMessageDAO;
    private ITVStudiosDAO itvStudiosDAO;
    private ChannelPreferencesDAO channelPreferencesDAO;

    /**
     * Registers the name, version and the ORMLite table config resource with the superclass, then
     * seeds the database only when its file does not exist yet. If the file is already there,
     * nothing is copied or created, and schema changes are left to onUpgrade when the database is
     * next opened.
     */
    public PrirotorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        if (!Constants.TEST) {
            // Derives the databases directory from the files directory's parent, for example
            // "/data/data/app/files" cuts at the last slash to "/data/data/app" and becomes
            // "/data/data/app/databases/".
            DB_PATH = context.getFilesDir().getPath();
            DB_PATH = DB_PATH.substring(0, DB_PATH.lastIndexOf("/")) + "/databases/";
            File file = new File(DB_PATH + DATABASE_NAME);
            // The check runs on the raw file, so a database left from an earlier install, whatever
            // its contents, skips both the copy and the table creation here.
            if (!file.exists()) {
                // The database does not exists.
                SQLiteDatabase readDb = getReadableDatabase();
                readDb.close();
                if (Constants.TEST) {
                    createTablesIfNotExists();
                } else {
                    // Replaces the just-created empty file with the shipped database. If the
                    // shipped file stores an older user version than DATABASE_VERSION, the next
                    // open through the helper runs onUpgrade from that version.
                    copyDataBase();
                    // Runs after the copy so any entity table missing from the shipped database,
                    // or every table when the copy failed or the archive was empty, is created
                    // from the ORMLite mappings.
                    createTablesIfNotExists();
                }
            }
        } else {
            // In test mode no path is computed and no asset is copied; the tables are only ensured
            // to exist in whatever database the helper opens.
            createTablesIfNotExists();
        }
    }

    /**
     * Creates a table for every mapped entity that has none yet, leaving existing tables and their
     * rows untouched, so calling it on a fully seeded database changes nothing.
     */
    private void createTablesIfNotExists() {
        try {
            // Each call goes through getConnectionSource(), which opens the database if needed. A
            // failure stops the sequence at that entity, and the tables listed after it are not
            // created on this pass.
            TableUtils.createTableIfNotExists(getConnectionSource(), AlertMessage.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ApiCallRecord.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Channel.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Faq.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), FeaturedProgram.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Genre.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAssetGenre.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAssetPromoCategories.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAsset.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAssetType.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAssetsPromo.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVAssetsPG.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVGenres.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVProduct.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVProductPack.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVRelatedAssets.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVSections.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVSeries.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ITVStudios.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), MissedEpisodes.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), PackageChannel.class);
            // The Package model is written with its full package name because a bare Package would
            // resolve to java.lang.Package.
            TableUtils.createTableIfNotExists(getConnectionSource(), nl.prirotor.android.tv.model.Package.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ParentalGuidance.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Program.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ProgramDetail.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ProgramDetailPG.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Regions.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), Series.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), StaticHTML.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), TVNews.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), UpdateLog.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), URLConfiguration.class);
            TableUtils.createTableIfNotExists(getConnectionSource(), ChannelPreferencesVersion.class);
        } catch (SQLException e) {
            // The exception is only logged, so the constructor still finishes and callers learn of
            // a missing table only when a later query against it fails.
            Log.e(TAG, "Can't drop databases", e);
        }
    }

    /**
     * Left empty because new databases get their tables in the constructor, from the asset copy
     * and createTablesIfNotExists, rather than from this callback.
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        // Adds the alert and studio tables and a studio reference column on ITVAssets for
        // databases from before version 2. The CREATE statements are guarded with IF NOT EXISTS,
        // but the ALTER statement is not.
        if (oldVer < 2) {
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AlertMessage (id INTEGER PRIMARY KEY,title TEXT,body TEXT, repeat TEXT, action TEXT, cancellable BOOLEAN,actionLabel TEXT,cancellableLabel TEXT,processed BOOLEAN,url TEXT)");
            sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ITVStudios (id INTEGER PRIMARY KEY,name TEXT,icon TEXT, iconSelected TEXT, active INTEGER)");
            sqliteDatabase.execSQL("ALTER TABLE ITVAssets ADD COLUMN studioId TEXT");
        }
        if (oldVer < 5) {
            // ALTER TABLE ADD COLUMN in SQLite leaves existing rows with NULL in the new columns,
            // so the program, channel, package and genre rows kept from the older version have no
            // values for these fields until they are rewritten.
            sqliteDatabase.execSQL("ALTER TABLE PROGRAM ADD COLUMN inHome INTEGER");
            sqliteDatabase.execSQL("ALTER TABLE PROGRAM ADD COLUMN inCountry INTEGER");
            sqliteDatabase.execSQL("ALTER TABLE PROGRAM ADD COLUMN outOfHome INTEGER");
            sqliteDatabase.execSQL("ALTER TABLE Channels ADD COLUMN channelOutOfHome VARCHAR");
            sqliteDatabase.execSQL("ALTER TABLE Channels ADD COLUMN channelInHome VARCHAR");
            sqliteDatabase.execSQL("ALTER TABLE Channels ADD COLUMN channelOutOfCountry VARCHAR");
            sqliteDatabase.execSQL("ALTER TABLE Packages ADD COLUMN lookID VARCHAR");
            sqliteDatabase.execSQL("ALTER TABLE Genres ADD COLUMN genreId INTEGER");
        }

        // Rebuilds the program tables from their current ORMLite mappings instead of altering
        // them, which discards every stored program, program detail, featured program and program
        // parental guidance row.
        if (oldVer < 6) {
            // Drop and recreate the program tables
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS PROGRAMDETAILPG");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS FEATUREDPROGRAMS");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS PROGRAMDETAIL");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS PROGRAM");

            try {
                // Creation goes through the ORMLite connection source rather than the
                // sqliteDatabase passed in, and a failure is only printed, leaving the remaining
                // tables in this list uncreated.
                TableUtils.createTableIfNotExists(getConnectionSource(), Program.class);
                TableUtils.createTableIfNotExists(getConnectionSource(), ProgramDetail.class);
                TableUtils.createTableIfNotExists(getConnectionSource(), FeaturedProgram.class);
                TableUtils.createTableIfNotExists(getConnectionSource(), ProgramDetailPG.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Creates the DAO on first use through DaoManager on the shared connection source and keeps it
     * in a field, so later calls return the same object. The generic return type is inferred from
     * the field, so the DAO class ORMLite builds for the entity must implement the declared
     * interface or the assignment throws ClassCastException. Any SQLException from DAO creation
     * reaches the caller and leaves the field null, so the next call tries again. The other
     * getters below follow the same pattern for their own entity.
     */
    public ApiCallRecordDAO getApiCallRecordDAO() throws SQLException {
        if (null == apiCallRecordDAO) {
            this.apiCallRecordDAO = DaoManager.createDao(connectionSource, ApiCallRecord.class);
        }
        return this.apiCallRecordDAO;
    }

    public RegionDAO getRegionsDAO() throws SQLException {
        if (null == regionDAO) {
            this.regionDAO = DaoManager.createDao(connectionSource, Regions.class);
        }
        return this.regionDAO;
    }

    public ProgramDetailPGDAO getProgramDetailPGDAO() throws SQLException {
        if (null == programDetailPGDAO) {
            this.programDetailPGDAO = DaoManager.createDao(connectionSource, ProgramDetailPG.class);
        }
        return this.programDetailPGDAO;
    }

    public ITVProductPackDAO getITVProductPackDAO() throws SQLException {
        if (null == itvProductPackDAO) {
            this.itvProductPackDAO = DaoManager.createDao(connectionSource, ITVProductPack.class);
        }
        return this.itvProductPackDAO;
    }

    public ITVAssetsPGDAO getITVAssetsPGDAO() throws SQLException {
        if (null == itvAssetsPGDAO) {
            this.itvAssetsPGDAO = DaoManager.createDao(connectionSource, ITVAssetsPG.class);
        }
        return this.itvAssetsPGDAO;
    }

    public ITVAssetGenreDAO getITVAssetGenresDAO() throws SQLException {
        if (null == itvAssetGenresDAO) {
            this.itvAssetGenresDAO = DaoManager.createDao(connectionSource, ITVAssetGenre.class);
        }
        return this.itvAssetGenresDAO;
    }

    public PackageChannelsDAO getPackageChannelsDAO() throws SQLException {
        if (null == packageChannelsDAO) {
            this.packageChannelsDAO = DaoManager.createDao(connectionSource, PackageChannel.class);
        }
        return this.packageChannelsDAO;
    }

    public FaqDAO getFAQDAO() throws SQLException {
        if (null == faqDAO) {
            this.faqDAO = DaoManager.createDao(connectionSource, Faq.class);
        }
        return this.faqDAO;
    }

    public UpdateLogDAO getUpdateLogDAO() throws SQLException {
        if (null == updateLogDAO) {
            this.updateLogDAO = DaoManager.createDao(connectionSource, UpdateLog.class);
        }
        return this.updateLogDAO;
    }

    public ITVGenresDAO getITVGenresDAO() throws SQLException {
        if (null == itvGenresDAO) {
            this.itvGenresDAO = DaoManager.createDao(connectionSource, ITVGenres.class);
        }
        return this.itvGenresDAO;
    }

    public ITVAssetsPromoDAO getITVAssetsPromoDAO() throws SQLException {
        if (null == itvAssetsPromoDAO) {
            this.itvAssetsPromoDAO = DaoManager.createDao(connectionSource, ITVAssetsPromo.class);
        }
        return this.itvAssetsPromoDAO;
    }

    public ITVAssetsDAO getITVAssetsDAO() throws SQLException {
        if (null == itvAssetsDAO) {
            this.itvAssetsDAO = DaoManager.createDao(connectionSource, ITVAsset.class);
        }
        return this.itvAssetsDAO;
    }

    public ITVRelatedAssetsDAO getITVRelatedAssetsDAO() throws SQLException {
        if (null == itvRelatedAssets) {
            itvRelatedAssets = DaoManager.createDao(connectionSource, ITVRelatedAssets.class);
        }
        return this.itvRelatedAssets;
    }

    public ITVProductDAO getITVProductDAO() throws SQLException {
        if (null == itvProductsDAO) {
            itvProductsDAO = DaoManager.createDao(connectionSource, ITVProduct.class);
        }
        return this.itvProductsDAO;
    }

    public ITVAssetTypesDAO getITVAssetTypesDAO() throws SQLException {
        if (null == itvAssetTypesDAO) {
            itvAssetTypesDAO = DaoManager.createDao(connectionSource, ITVAssetType.class);
        }
        return this.itvAssetTypesDAO;
    }

    public ITVSectionsDAO getITVSectionsDAO() throws SQLException {
        if (null == itvSectionsDAO) {
            itvSectionsDAO = DaoManager.createDao(connectionSource, ITVSections.class);
        }
        return this.itvSectionsDAO;
    }

    public ITVAssetsPromoCategoriesDAO getITVAssetPromoCategoriesDAO() throws SQLException {
        if (null == itvAssetPromoCategoriesDAO) {
            itvAssetPromoCategoriesDAO = DaoManager.createDao(connectionSource,
                    ITVAssetPromoCategories.class);
        }
        return this.itvAssetPromoCategoriesDAO;
    }

    public ITVSeriesDAO getITVSeriesDAO() throws SQLException {
        if (null == itvSeriesDAO) {
            itvSeriesDAO = DaoManager.createDao(connectionSource, ITVSeries.class);
        }
        return this.itvSeriesDAO;
    }

    public FeaturedProgramsDAO getFeaturedProgramDAO() throws SQLException {
        if (null == featuredProgramDAO) {
            featuredProgramDAO = DaoManager.createDao(connectionSource, FeaturedProgram.class);
        }
        return this.featuredProgramDAO;
    }

    public MissedEpisodesDAO getMissedEpisodesDAO() throws SQLException {
        if (null == missedEpisodesDAO) {
            missedEpisodesDAO = DaoManager.createDao(connectionSource, MissedEpisodes.class);
        }
        return this.missedEpisodesDAO;
    }

    public ProgramDetailDAO getProgramDetailDAO() throws SQLException {
        if (null == programDetailDAO) {
            programDetailDAO = DaoManager.createDao(connectionSource, ProgramDetail.class);
        }
        return this.programDetailDAO;
    }

    public ProgramDAO getProgramDAO() throws SQLException {
        if (null == programDAO) {
            programDAO = DaoManager.createDao(connectionSource, Program.class);
        }
        return this.programDAO;
    }

    public GenreDAO getGenreDAO() throws SQLException {
        if (null == genreDAO) {
            genreDAO = DaoManager.createDao(connectionSource, Genre.class);
        }
        return this.genreDAO;
    }

    /**
     * Declared to return the ChannelDAO interface while caching the concrete implementation held
     * in the field.
     */
    public ChannelDAO getChannelDAO() throws SQLException {
        if (null == channelDAO) {
            channelDAO = DaoManager.createDao(connectionSource, Channel.class);
        }
        return this.channelDAO;
    }

    public ParentalGuidanceDAO getParentalGuidanceDAO() throws SQLException {
        if (null == parentalGuidanceDAO) {
            parentalGuidanceDAO = DaoManager.createDao(connectionSource, ParentalGuidance.class);
        }
        return this.parentalGuidanceDAO;
    }

    public PackageDAO getPackagesDAO() throws SQLException {
        if (null == packagesDAO) {
            packagesDAO = DaoManager.createDao(connectionSource, nl.prirotor.android.tv.model.Package.class);
        }
        return this.packagesDAO;
    }

    public NewsDAO getnewsDAO() throws SQLException {
        if (null == newsDAO) {
            newsDAO = DaoManager.createDao(connectionSource, TVNews.class);
        }
        return this.newsDAO;
    }

    public URLConfigDAO getURLConfigDAO() throws SQLException {
        if (null == urlConfigDAO) {
            urlConfigDAO = DaoManager.createDao(connectionSource, URLConfiguration.class);
        }
        return this.urlConfigDAO;
    }

    public StaticHtmlDAO getstaticHTMLDAO() throws SQLException {
        if (null == staticHTMLDAO) {
            staticHTMLDAO = DaoManager.createDao(connectionSource, StaticHTML.class);
        }
        return this.staticHTMLDAO;
    }

    public SeriesDAO getSeriesDAO() throws SQLException {
        if (null == seriesDAO) {
            seriesDAO = DaoManager.createDao(connectionSource, Series.class);
        }
        return this.seriesDAO;
    }

    public AlertMessageDAO getAlertMessageDAO() throws SQLException {
        if (null == alertMessageDAO) {
            alertMessageDAO = DaoManager.createDao(connectionSource, AlertMessage.class);
        }
        return this.alertMessageDAO;
    }

    public ITVStudiosDAO getITVStudiosDAO() throws SQLException {
        if (null == itvStudiosDAO) {
            itvStudiosDAO = DaoManager.createDao(connectionSource, ITVStudios.class);
        }
        return this.itvStudiosDAO;
    }

    /**
     * Backed by the ChannelPreferencesVersion entity, the same class whose table
     * createTablesIfNotExists ensures.
     */
    public ChannelPreferencesDAO getChannelPreferencesDAO() throws SQLException {
        if (null == channelPreferencesDAO) {
            channelPreferencesDAO = DaoManager.createDao(connectionSource, ChannelPreferencesVersion.class);
        }
        return this.channelPreferencesDAO;
    }

    /**
     * Unpacks the first entry of the asset archive onto the database path. It uses the application
     * context from PrirotorEPGApp rather than the constructor's context, and it is called only
     * from the constructor after DB_PATH is set.
     */
    private static void copyDataBase() {
        try {
            // The archive is read as a stream straight from the assets, so the database is never
            // written to disk in zipped form.
            ZipInputStream zipIn = new ZipInputStream(PrirotorEPGApp.getAppContext().getAssets().open(ZIP_DATABASE_NAME));
            try {
                ZipEntry zipEntry = zipIn.getNextEntry();

                // An archive with no entries is only logged, so the database created by the
                // constructor stays in place and the constructor then creates its tables empty.
                if (zipEntry != null) {
                    // Opening the output stream truncates the empty database file the constructor
                    // just created, so the result holds only the bytes copied from the entry.
                    FileOutputStream fout = new FileOutputStream(DB_PATH + PrirotorDatabaseHelper.DATABASE_NAME);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int length;

                        // read returns -1 at the end of the current entry, which ends the loop.
                        // Only this first entry is copied, and any later entries in the archive
                        // are ignored.
                        while ((length = zipIn.read(buffer)) > 0) {
                            fout.write(buffer, 0, length);
                        }

                        // Closing the entry happens before the output stream's finally block, and
                        // the nested finally blocks close the file and the archive even when a
                        // read or write throws.
                        zipIn.closeEntry();
                    } finally {
                        fout.close();
                    }
                } else {
                    Log.d(TAG, "Invalid zip file");
                }
            } finally {
                zipIn.close();
            }
        } catch (IOException e) {
            // Any I/O failure, such as a missing asset, is logged and swallowed, so the
            // constructor continues to createTablesIfNotExists with whatever file is then on disk.
            android.util.Log.wtf(TAG, "unable to copy database", e);
        }
    }
}
