package nl.prirotor.android.db.ormlite;

import android.database.SQLException;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;

/**
 * DatabaseConfigUtil to generate ormlite_config.txt file. Run this main method to generate config file.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Run as a plain Java program; it writes the file under res/raw. Rerun after changing
	 * persisted classes.
	 */
	public static void main(String[] args) throws SQLException, IOException, java.sql.SQLException {
		writeConfigFile("ormlite_config.txt");  
	}

}
