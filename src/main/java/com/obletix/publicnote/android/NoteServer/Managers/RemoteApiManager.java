/*
 * Lazily builds the Retrofit QiniuApi for the started context and fetches an upload token through
 * it.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.QiniuApi;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.QiniuToken;

import java.util.List;

public class RemoteApiManager extends BaseManager {
	private static RemoteApiManager instance = new RemoteApiManager();

	public static synchronized RemoteApiManager getInstance() {
		return instance;
	}

	private QiniuApi api;

	@Override
	public void initialize() {
		if (instance == null)
			instance = new RemoteApiManager();

	}

	@Override
	public void stop() {
		super.stop();

	}

	/**
	 * Synchronized so that concurrent first calls create one client.
	 */
	private synchronized QiniuApi getApi() {
		if (api == null) {
			api = RetrofitClient.create(context, QiniuApi.class);
		}
		return api;
	}

	/**
	 * Returns the first token entity on the page, or null when the page carries an error or has no
	 * entities; exceptions from the call propagate.
	 */
	public QiniuToken fetchFirstNote() throws Exception {
		QiniuToken dto = null;
		InEntityPage<QiniuToken> pages = getApi().getUploadToken();
		if (pages.getError() == null) {
			List<QiniuToken> entities = pages.getEntities();
			if (entities != null && entities.size() > 0) {
				dto = entities.get(0);
			}
		}
		return dto;
	}
}
