/*
 * Wires the analytics event pipeline by hand. The constructor creates the long-lived pieces once:
 * the database, private preferences, a Volley request queue, one event filter and the app info
 * handler. The builder methods then assemble per-call objects that share those pieces, so every
 * tracker and app info repository uses the same queue, database and filter.
 */
package com.zenvitec.bi;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvitec.bi.data.filter.EventFilter;
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper;
import com.zenvitec.bi.data.repository.app.AppDataRepository;
import com.zenvitec.bi.data.repository.app.AppInfoHolder;
import com.zenvitec.bi.data.repository.event.EventsDataRepository;
import com.zenvitec.bi.data.repository.event.local.BIDatabase;
import com.zenvitec.bi.data.repository.event.local.EventsDao;
import com.zenvitec.bi.data.repository.event.local.EventsLocalDataSource;
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource;
import com.zenvitec.bi.domain.AppInfoRepository;
import com.zenvitec.bi.domain.GetAppInfo;
import com.zenvitec.bi.presentation.AppInfoHandler;
import com.zenvitec.bi.presentation.EventTracker;

/**
 * Dependency injector
 */
public class Injection {
  private final BIDatabase database;
  private final SharedPreferences preferences;
  private final RequestQueue requestQueue;
  private final EventFilter eventFilter;
  private final AppInfoHandler appInfoHandler;

  public Injection(Context context, String publisherId, String sdkVersion) {
    this.database = BIDatabase.createInstance(context, sdkVersion);
    this.preferences = context.getSharedPreferences("com.zenvitec.bi.SharedPreference", Context.MODE_PRIVATE);
    this.requestQueue = Volley.newRequestQueue(context);
    this.eventFilter = new EventFilter();
    // Must stay last in the constructor, because getGetAppInfo builds a repository from
    // requestQueue and preferences, which would still be null if this line ran earlier.
    this.appInfoHandler = new AppInfoHandler(publisherId, getGetAppInfo());
  }

  /**
   * Each call builds a new tracker with its own local source, remote source and repository. Both
   * sources receive the same shared filter, and the remote source takes its URL, headers and
   * parameters from the given config.
   */
  public EventTracker buildEventTracker(BIConfig biConfig, AppInfoHolder appInfoHolder) {
    EventFilter eventFilter = getEventFilter();
    EventsDao eventsDao = getEventsDao();

    EventsLocalDataSource localDataSource = new EventsLocalDataSource(eventsDao, eventFilter);
    EventsRemoteDataSource remoteDataSource = new EventsRemoteDataSource(requestQueue,
            biConfig.getUrlBuilder(),
            biConfig.getHeadersBuilder(),
            biConfig.getParamsBuilder(),
            appInfoHolder,
            eventFilter);
    EventDataEntityMapper eventDataEntityMapper = new EventDataEntityMapper();
    EventsDataRepository eventsDataRepository = new EventsDataRepository(
            localDataSource,
            remoteDataSource,
            eventDataEntityMapper,
            appInfoHolder);

   return new EventTracker(eventsDataRepository);
  }

  public AppInfoHandler getAppInfoHandler() {
    return appInfoHandler;
  }

  /**
   * Returns a new repository on each call, backed by the shared queue and preferences.
   */
  public AppInfoRepository getAppInfoRepository() {
    return new AppDataRepository( requestQueue,  preferences);
  }

  public EventFilter getEventFilter() {
    return eventFilter;
  }

  /**
   * Asks the shared database for its events DAO on each call.
   */
  public EventsDao getEventsDao() {
    return this.database.eventDao();
  }

  public GetAppInfo getGetAppInfo() {
    return new GetAppInfo(getAppInfoRepository());
  }

}
