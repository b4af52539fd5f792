/*
 * Hosts the game in an OpenGL ES 2.0 view. The renderer initialises the native game when the
 * surface is created, passes size changes on, and calls nativeRender each frame with the elapsed
 * seconds. Touch, key, lifecycle and SDK results arrive on the UI thread. They are wrapped in
 * Runnables and handed to queueEvent, so every JniProxy call in this class runs on the GL thread.
 */
package com.torbenix.coco;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. The renderer drives the game's native half, and every call the Java side makes
 * on the game is queued to the GL thread.
 */
public class SurfaceView extends GLSurfaceView {

	public SurfaceView(Context context) {
		super(context);
		// The client version must be set before setRenderer, which starts the GL thread.
		setEGLContextClientVersion(2);
		setRenderer(new GameRenderer());
		setFocusableInTouchMode(true);
	}

	private static class GameRenderer implements GLSurfaceView.Renderer {
		private long mLastTime;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// onSurfaceCreated can run again when the EGL context is recreated, and then calls
			// nativeInit again with the same paths.
			JniProxy.nativeInit(MainActivity.APK_PATH, MainActivity.MEM_PATH,
					AndroidHelper.getDefaultLanguage());
			// Resetting the clock here keeps the first frame's dt from covering the time before
			// the surface existed.
			mLastTime = System.nanoTime();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			JniProxy.nativeResize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			long now = System.nanoTime();
			// Converts nanoseconds to seconds: a gap of 16,666,667 ns gives a dt of about 0.0167.
			float dt = (now - mLastTime) / 1000000000.0f;
			mLastTime = now;
			JniProxy.nativeRender(dt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every pointer's id and position are copied into final arrays now, because the Runnables
		// run later on the GL thread and must not read the MotionEvent.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// For down and up events, the action index names the single pointer that changed; begin
		// and end report only that pointer.
		final int index = event.getActionIndex();
		final int id = ids[index];
		final float x = xs[index];
		final float y = ys[index];

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesBegin(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesEnd(id, x, y);
				}
			});
			break;
		// Moves and cancels report all pointers at once, since any of them may have changed.
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesCancel(ids, xs, ys);
				}
			});
			break;
		}
		// Every touch is consumed, including action kinds not listed above.
		return true;
	}

	/**
	 * The back key goes to the activity (onBackPress); the menu key goes to the game.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeKeyDown(keyCode);
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// The pause notice is queued before super.onPause pauses the GL thread, while the resume
		// notice is queued only after super.onResume restarts it.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnResume();
			}
		});
	}

	public void onBackPress() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBackPress();
			}
		});
	}

	/**
	 * Waits (a second at most) until the game has exited: the GL thread drops queued events once
	 * the destroyed activity detaches the view.
	 */
	public void onExit() {
		// If the queued Runnable never runs, await gives up after one second and its false result
		// is ignored, so onExit returns either way.
		final CountDownLatch exited = new CountDownLatch(1);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeExit();
				exited.countDown();
			}
		});
		try {
			exited.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method and each one below forward their arguments unchanged to the matching JniProxy
	 * call on the GL thread; the parameters are final so the Runnable can capture them.
	 */
	public void onMessage(final int id, final byte[] data) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeMessage(id, data);
			}
		});
	}

	public void onMessageNull(final int id) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeMessageNull(id);
			}
		});
	}

	public void onCallbackSuccess(final int cbid, final String data) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnCallbackSuccess(cbid, data);
			}
		});
	}

	public void onCallbackFail(final int cbid, final String msg) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnCallbackFail(cbid, msg);
			}
		});
	}

	public void onHttpProgress(final int cbid, final float progress) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnHttpProgress(cbid, progress);
			}
		});
	}

	public void onBuySuccess(final String uid, final String order) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBuySuccess(uid, order);
			}
		});
	}

	public void onBuyFail(final String order) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBuyFail(order);
			}
		});
	}

	public void onLoginSuccess(final String uid, final String token, final String nick) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnLoginSuccess(uid, token, nick);
			}
		});
	}

	public void onLoginFail(final int code, final int what, final String msg) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnLoginFail(code, what, msg);
			}
		});
	}

	public void onSdkLogout() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnSdkLogout();
			}
		});
	}

	public void onRankListSuccess(final int type) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRankListSuccess(type);
			}
		});
	}

	public void onRankListFail(final int type) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRankListFail(type);
			}
		});
	}

	public void onFriendsListSuccess(final int type) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnFriendsListSuccess(type);
			}
		});
	}

	public void onFriendsListFail(final int type) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnFriendsListFail(type);
			}
		});
	}

	public void onRegisterDevice(final String device, final String token) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRegisterDevice(device, token);
			}
		});
	}
}
