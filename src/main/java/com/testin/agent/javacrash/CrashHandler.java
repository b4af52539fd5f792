/*
 * Handles uncaught exceptions by building a crash record and then either uploading it on a
 * background thread or passing it to the same call the local-save mode uses; the mode returned by
 * d.x decides which. The handler then waits until that attempt sets reported and passes the
 * exception on to the handler captured by init. The reported flag is shared between the crashing
 * thread and the upload thread, and once it is set, any later uncaught exception kills the process
 * at once. init must run before a crash, or mContext and defaultHandler are null.
 */
package com.testin.agent.javacrash;

import android.content.Context;

import com.testin.agent.base.b;
import com.testin.agent.common.c;
import com.testin.agent.common.f;
import com.testin.agent.utils.d;
import com.testin.agent.utils.e;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private static final int MODE_UPLOAD = 0;
	private static final int MODE_SAVE_LOCAL = 1;

	private static CrashHandler instance;
	private volatile boolean reported = false;
	private c httpClient;
    private static final String TAG = "CrashHandler";

	private CrashHandler() {
		if (null == httpClient) {
			httpClient = new c();
		}
	}

	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context mContext) {
		this.mContext = mContext;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		e.a(null);
		
		if (false == reported) {
			f.stop();

			final com.testin.agent.db.a newCrash = collectCrashInfo(ex);
			switch (d.x(mContext)) {
			case MODE_UPLOAD:
				if (com.testin.agent.utils.c.r(mContext)) {
					final String crashMsg = com.testin.agent.utils.a.d(newCrash);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								e.a(null);
								
								int overTime = d.A(mContext);
								HttpResponse response = httpClient.a(com.testin.agent.utils.c.S("/cpi/crash"),
										crashMsg, "submit", overTime);
								// Only a 200 response whose JSON "en" field is 0 counts as
								// delivered. Any other "en" value, any other status or any
								// exception passes the record to com.testin.agent.utils.a.a, as
								// the local-save mode does.
								if (response.getStatusLine().getStatusCode() == 200) {
									String result = EntityUtils.toString(response.getEntity(), "UTF-8");
									switch (new JSONObject(result).getInt("en")) {
									case 0:
										break;
									default:
										com.testin.agent.utils.a.a(mContext, newCrash);
										break;
									}
								} else {
									new StringBuilder("ResponseCode: ").append(response.getStatusLine().getStatusCode());
									com.testin.agent.utils.a.a(mContext, newCrash);
								}
							} catch (Exception e) {
								com.testin.agent.utils.a.a(mContext, newCrash);
								com.testin.agent.common.d.a(e);
							} finally {
								// reported is set in finally so the waiting crash thread is
								// released however the upload ends.
								reported = true;
							}
						}
					}).start();
				} else {
					reported = true;
					com.testin.agent.utils.a.a(mContext, newCrash);
				}
				break;
			case MODE_SAVE_LOCAL:
				try {
					com.testin.agent.utils.a.a(mContext, newCrash);
				} catch (Exception e) {
					com.testin.agent.common.d.a(e);
				} finally {
					reported = true;
				}
			default:
				break;
			}

			// Keeps the crashing thread alive, polling each millisecond, so the upload thread can
			// finish before the default handler runs.
			while (false == reported) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					com.testin.agent.common.d.a(e);
				}
			}

			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private synchronized com.testin.agent.db.a collectCrashInfo(Throwable ex) {
		long startTime = System.currentTimeMillis();
		com.testin.agent.db.a crashDataEntity = new com.testin.agent.db.a();
		// An exception partway through stops the remaining fields from being filled, but the
		// partly filled record is still returned, never null.
		try {
			com.testin.agent.entry.d deviceInfo = b.d().c();
			com.testin.agent.entry.e netInfo = b.d().b();

			crashDataEntity.d("0");
			// The timestamp is in whole seconds; for example, 12345678 ms gives "12345".
			crashDataEntity.e(String.valueOf(System.currentTimeMillis() / 1000));
			crashDataEntity.f("10");
			crashDataEntity.h("4.0");
			crashDataEntity.g(deviceInfo.L().toString());
			crashDataEntity.i(e.at().toString());
			crashDataEntity.j(e.an().toString());
			crashDataEntity.l(netInfo.L().toString());
			crashDataEntity.m(e.F(mContext));
			crashDataEntity.n(e.b(ex));
			crashDataEntity.o(e.G(mContext));
			crashDataEntity.p(com.testin.agent.utils.a.am().toString());
			crashDataEntity.d(0);
			crashDataEntity.e(d.y(mContext));

			long endTime = System.currentTimeMillis();
			new StringBuilder("数据采集耗时（毫秒）：").append((endTime - startTime));
		} catch (Exception e) {
			com.testin.agent.common.d.a(e);
		}
		return crashDataEntity;
	}
}
