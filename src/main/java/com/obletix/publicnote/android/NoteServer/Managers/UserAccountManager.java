/*
 * Stores user accounts in a local greenDAO table, looked up by userId, and resolves the logged-in
 * account through the account key in AppPreferences. initialize() must run before any lookup so
 * that the DAO is set. stop() clears the singleton, so the next getInstance() creates a fresh
 * instance that has not been initialized. mergeUserInfo copies server user info onto an account,
 * which callers then write with saveAccount.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserAccountDao;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

public class UserAccountManager extends BaseManager {
	private static UserAccountManager instance = new UserAccountManager();

	public static synchronized UserAccountManager getInstance() {
		if (instance == null)
			instance = new UserAccountManager();
		return instance;
	}

	
	private UserAccountDao userAccountDao;
	private DaoSession database;

	private UserAccountManager() {
	}

	@Override
	public void initialize() {
		database = NoteApp.getInstance().getDaoSession();
		userAccountDao = database.getUserAccountDao();
	}

	public void reset() {
	}

	@Override
	public void stop() {
		super.stop();

		clearInstance();
	}

	public void clearInstance() {
		reset();
		instance = null;
	}

	public UserAccount getCurrentAccount() {
		String key = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(key))
			return null;
		UserAccount account = userAccountDao.queryBuilder().where(UserAccountDao.Properties.UserId.eq(key)).build().unique();
		// If the saved key has no matching row, the saved account is cleared so that later calls
		// see no logged-in user.
		if (account == null)
		{
			AppPreferences.getInstance().saveAccount("", "");
		}
		return account;

	}

	public UserAccount findAccount(String userId) {
		if (TextUtils.isEmpty(userId))
			return null;
		return userAccountDao.queryBuilder().where(UserAccountDao.Properties.UserId.eq(userId)).build().unique();

	}
	
	public void saveAccount(UserAccount account) {
		if (account == null)
			return;
		// Without a positive row id, reusing the id of the row with the same userId makes
		// insertOrReplace update that row instead of adding a duplicate.
		if(account.getId() == null || account.getId() <= 0)
		{
			UserAccount update = findAccount(account.getUserId());
			if(update != null)
			{
				account.setId(update.getId());
			}
		}
		userAccountDao.insertOrReplace(account);
	}
	
	public void updatePushSetting(String userId, int isPush) {
		UserAccount account = findAccount(userId);
		if(account != null)
		{
			account.setIsPush(isPush);
			saveAccount(account);
		}
	}

	public UserAccount mergeUserInfo(UserAccount account, InUserInfo userInfo) {
		if (account == null)
			account = new UserAccount();
		account.setUserId(userInfo.getUserId());
		account.setToken(userInfo.getToken());
		account.setBirthday(userInfo.getBirthday());
		// A missing gender is stored as the ordinal of MALE.
		account.setGenderInt(userInfo.getGender() == null ? Gender.MALE.ordinal() :userInfo.getGender().ordinal());
		account.setNickName(userInfo.getNickName());
		account.setIcon(userInfo.getIcon());
		account.setArea(userInfo.getArea());
		account.setIsPush(userInfo.getIsPush());
		// A non-empty phone number sets the channel to mobile; otherwise the existing channel is
		// kept.
		if(!(userInfo.getPhoneNum() == null || "".equals(userInfo.getPhoneNum())))
		{
			account.setChannel(OauthChannelType.mobile.name());
		}
			
		return account;

	}

	public static String getLocation(UserAccount account) {
		StringBuilder builder = new StringBuilder();
		if (account == null) {
			return builder.toString();
		}
		String area = account.getArea();
		String pro = account.getProvince();
		String city = account.getCity();
		// Area wins when it is set. Otherwise province and city are joined with a dot: A and B
		// give A.B, city B alone gives .B, and neither gives an empty string.
		if (TextUtils.isEmpty(area)) {
			if (!TextUtils.isEmpty(pro)) {
				builder.append(pro);
			}
			if (!TextUtils.isEmpty(city)) {
				builder.append(".");
				builder.append(city);
			}
			area = builder.toString();
		}
		return area;
	}
}
