package com.brisatro.gps.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brisatro.gps.dataType.WayPoint;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database through ORMLite: one helper for the application context.
 */
public class DatabaseManager 
{
	private static final String DATABASE_NAME = "waypoints.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseManager instance;
	private final Context context;
	private final DatabaseHelper helper;

	private DatabaseManager(Context context)
	{
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	/**
	 * A later call with the same context keeps the open helper.
	 */
	public static void init(Context context)
	{
		if (instance == null || instance.context != context)
			instance = new DatabaseManager(context);
	}

	public static DatabaseManager getInstance()
	{
		return instance;
	}

	/**
	 * @return the WayPoint table's Dao, or null when the database can't be opened
	 */
	public Dao<WayPoint, Integer> getDaoWayPoints()
	{
		try {
			return helper.getDao(WayPoint.class);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class DatabaseHelper extends OrmLiteSqliteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
		{
			try {
				TableUtils.createTable(connectionSource, WayPoint.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
		{
			// Version 1 is the only schema, so there is nothing to upgrade.
		}
	}
}
