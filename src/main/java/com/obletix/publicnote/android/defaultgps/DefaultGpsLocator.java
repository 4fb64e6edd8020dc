/*
 * Looks up stored coordinates for a province or city name in an SQLite database that ships as an
 * app asset. A process-wide singleton holds the application context and a greenDAO session. init
 * copies the database file out of assets when the on-disk copy is missing or too small, then opens
 * it. Each database query first calls getDaoSession, which runs init on first use, so callers need
 * not call init themselves. findLocation tries the city name first and falls back to the province
 * name, returning null when neither matches.
 */
package com.obletix.publicnote.android.defaultgps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.defaultgps.dao.CityDao;
import com.obletix.publicnote.android.defaultgps.dao.DaoMaster;
import com.obletix.publicnote.android.defaultgps.dao.DaoSession;
import com.obletix.publicnote.android.defaultgps.dao.ProvinceDao;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;
import com.obletix.publicnote.android.defaultgps.entities.Location;
import com.obletix.publicnote.android.util.FileUtils;

import java.io.File;

/**
 * 默认GPS地址提供存储查询工具类
 * 
 * 根据地区名称获取地区GPS信息
 */
public class DefaultGpsLocator {
	private Context			context;
	
	private DaoMaster 		daoMaster;
	private DaoSession 		daoSession;
	
	private DefaultGpsLocator() {}
	
	/**
	 * Initialization-on-demand holder: the JVM creates INSTANCE when SingletonHolder is first
	 * initialised, which happens on the first call here. Class initialisation is thread-safe, so
	 * no lock is needed.
	 */
	public static final DefaultGpsLocator getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
    private static class SingletonHolder {
        private final static DefaultGpsLocator INSTANCE = new DefaultGpsLocator();
    }
    
	/**
	 * Synchronised on the singleton, the same monitor getDaoSession holds, so a direct call and a
	 * lazy call cannot interleave. Calling it again opens a new helper and replaces both daoMaster
	 * and daoSession.
	 */
	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		
		//数据库文件无效时从assets拷贝
		if (!isDatabaseFileValid()) {
			FileUtils.copyAssetFile(this.context, getDatabaseRelativePath(), getDatabaseFilePath());
		}
		
		DefaultGpsDbHelper defaultGpsDbHelper = new DefaultGpsDbHelper(this.context, DefaultGpsDbHelper.DATABASE_NAME_WITHOUT_EXTENSION, null);
		// onCreate and onUpgrade below are empty, so the tables must already exist in the file
		// found or copied above.
		SQLiteDatabase db = defaultGpsDbHelper.getReadableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		
	}
	
	/**
	 * 数据库文件是否有效（存在且大于25600字节）
	 */
    private boolean isDatabaseFileValid() {
		File f = new File(getDatabaseFilePath());
		// A file of 25600 bytes or less counts as invalid; for example, a 20000-byte file makes
		// init copy the asset again, while a 30000-byte file is kept.
		if(f != null && f.exists() && f.length() > 25600L) {
			return true;
		}
		return false;
	}
    
    /** 数据库在assets中的存放路径 */
	private String getDatabaseRelativePath(){
		String dir = "defaultgps";
        // dir is fixed, so the empty branch is never taken and the asset path is always
        // defaultgps/DefaultGPS.
        String path = TextUtils.isEmpty(dir) ? DefaultGpsDbHelper.DATABASE_NAME_WITHOUT_EXTENSION : dir + "/" + DefaultGpsDbHelper.DATABASE_NAME_WITHOUT_EXTENSION;
        return path;
	}
	
	/** 数据库沙盒存放路径 */
	private String getDatabaseFilePath() {
		File databaseFile = this.context.getDatabasePath(DefaultGpsDbHelper.DATABASE_NAME_WITHOUT_EXTENSION);
		return databaseFile.getAbsolutePath();
	}

	/**
	 * Runs init on first use inside the same lock, so every query method below works before any
	 * explicit init. Once a session exists, the context argument is ignored.
	 */
	public DaoSession getDaoSession(Context context) {
		synchronized (this) {
			if (daoSession == null) {
				synchronized (this) {
					if (daoSession == null) {
						init(context);
					}
				}
			}
			return daoSession;
		}
	}
    
    /**
     * 获取GPS信息，先按城市查询，查不到再按省份查询
     */
    public Location findLocation(Context context, String province, String city) {
    	// A blank or unknown city falls through to the province lookup, and a miss on both gives
    	// null.
    	Location location = findLocationByCity(context, city);
    	if (location == null) {
    		location = findLocationByProvince(context, province);
    	}
    	return location;
    }
    
    public Location findLocationByCity(Context context, String city) {
    	City cs = getCityByName(context, city);
    	Location location = null;
    	if (cs != null) {
			Province p = getProvinceById(context, cs.getProvinceId());
    		location = new Location();
    		location.setCity(cs.getName());
    		location.setProvince(p.getName());
    		location.setLng(cs.getLng());
    		location.setLat(cs.getLat());
        	return location;
    	}
    	return location;
    }
    
    public Location findLocationByProvince(Context context, String province) {
    	Province p = getProvinceByName(context, province);
    	Location location = null;
    	if (p != null) {
    		location = new Location();
    		// Stores the province name as passed, not the stored one, and never sets a city on the
    		// result.
    		location.setProvince(province);
    		location.setLng(p.getLng());
    		location.setLat(p.getLat());
        	return location;
    	}
    	return location;
    }
    
    /**
     * 根据id查询省份信息
     */
    public Province getProvinceById(Context context, long id) {
		ProvinceDao provinceDao = this.getDaoSession(context).getProvinceDao();
		Province province = provinceDao.queryBuilder().where(ProvinceDao.Properties.id.eq(id)).build().unique();
		return province;
    }
    
    /**
     * 根据名称查询省份信息
     */
    public Province getProvinceByName(Context context, String name) {
    	// Null or whitespace-only names return null before getDaoSession, so they never open the
    	// database.
    	if(name == null || "".equals(name.trim())) {
    		return null;
    	}
		ProvinceDao provinceDao = this.getDaoSession(context).getProvinceDao();
		Province province = provinceDao.queryBuilder().where(ProvinceDao.Properties.name.eq(name)).build().unique();
    	return province;
    }
    
    /**
     * 根据名称查询城市信息
     */
    public City getCityByName(Context context, String name) {
    	if(name == null || "".equals(name.trim())) {
    		return null;
    	}
		CityDao cityDao = this.getDaoSession(context).getCityDao();
		City city = cityDao.queryBuilder().where(CityDao.Properties.name.eq(name)).build().unique();
    	return city;
    }
	
    private class DefaultGpsDbHelper extends DaoMaster.DevOpenHelper {

		public static final String	DATABASE_NAME_WITHOUT_EXTENSION = "DefaultGPS";
		
		public DefaultGpsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		/**
		 * Left empty so that opening the copied database never creates or alters its tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//空实现
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//空实现
		}
		
	}
}
