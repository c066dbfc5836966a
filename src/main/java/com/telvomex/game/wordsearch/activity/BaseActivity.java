package com.telvomex.game.wordsearch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;

import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.WordSearchApplication;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.fragment.LoadingFragment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 모든 액티비티의 BASE CLASS
 *
 */
public abstract class BaseActivity extends ActionBarActivity {

	public final static int REQUEST_CODE_MESSAGE_WRITE = 0x55;

	public Uri outputFileUri;
	public File mCaptureFile;

	WordSearchApplication mWordSearch;

	Menu mMenu = null;

	LoadingFragment loadingFragment = null;

	/**
	 * Activity가 Create될 때 실행되는 Method
	 *
	 * @param savedInstanceState Instance
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application class in the manifest must be WordSearchApplication, or this cast throws
		// ClassCastException.
		mWordSearch = (WordSearchApplication) getApplication();
	}

	/**
	 * Action Bar의 높이를 반환함.
	 *
	 * @return Actionbar의 높이
	 */
	public int getActionBarHeight() {
		// Fallback in pixels, used only when the theme does not resolve actionBarSize.
		int actionBarHeight = 10;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			// Converts the theme dimension to pixels for this display, e.g. 56dp at density 2.0
			// gives 112.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, this.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}


	/**
	 * Fragment에서 camera Open Intent를 실행하는 method
	 *
	 * @param f    Fragment
	 * @param from 결과를 받을 request code
	 */
	public void openImageIntent(Fragment f, int from) {
		// Determine Uri of camera image to save.

		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String _path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ File.separatorChar + "metube";

		File dir = new File(_path);
		// mkdir creates only the last directory, so the public Pictures directory must already
		// exist.
		if (!dir.exists())
			dir.mkdir();

		// Each call picks a new file and overwrites mCaptureFile and outputFileUri, so the result
		// handler must read them before the next call.
		mCaptureFile = new File(dir, System.currentTimeMillis() + ".jpg");

		outputFileUri = Uri.fromFile(mCaptureFile);

		// With EXTRA_OUTPUT the camera writes the full image to this file, and its result intent
		// may carry no image data.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		final List<ResolveInfo> listCam = getPackageManager()
				.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			// One copy per camera activity, so each appears as its own entry next to the gallery
			// picker in the chooser.
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			cameraIntents.add(intent);
		}

		// Filesystem.
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// Chooser of filesystem options.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Warning: Please notice your bad photo.");

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
				.toArray(new Parcelable[] {}));

		// Started from the fragment, so the result arrives in that fragment's onActivityResult
		// under request code from.
		f.startActivityForResult(chooserIntent, from);

	}

	public void alert(String title, String message) {
		alert(title, message, false);
	}

	/**
	 * Alert를 발생시키는 Method
	 *
	 * @param title  제목
	 * @param message 내용
	 * @param isFinish 종료 시 Finish 여부
	 */
	public void alert(String title, String message, final boolean isFinish) {
		// Not cancelable, so the dialog closes only through OK; with isFinish the activity
		// finishes after the dismiss.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish)
							finish();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * Fragment를 제거하는 Method
	 *
	 * @param fragment 제거할 Fragment
	 */
	public void removeFragment(Fragment fragment) {
		if (fragment != null)
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commit();
	}

	/**
	 * Dialog Fragment로 Dialog를 호출하는 Method
	 *
	 * @param sdf 표시할 DialogFragment
	 * @param name DialogFragment의 이름
	 * @param dataName 전달할 data이름
	 * @param data 전달할 data
	 */
	public void showDialog(DialogFragment sdf, String name, String dataName, Object data) {
		// Existing arguments are kept, and data is added only when it is Serializable; otherwise
		// it is not passed on.
		Bundle bundle = sdf.getArguments();
		if (bundle == null)
			bundle = new Bundle();

		if (data != null && data instanceof Serializable) {
			bundle.putSerializable(dataName, (Serializable) data);
		}
		sdf.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		sdf.show(ft, name);
	}

	/**
	 * Dialog Fragment로 Dialog를 호출하는 Method
	 *
	 * @param sdf 표시할 DialogFragment
	 * @param name DialogFragment의 이름
	 */
	public void showDialog(DialogFragment sdf, String name) {
		showDialog(sdf, name, null, null);
	}

	/**
	 * 대상영역의 Fragment를 교체하는 Method<br>
	 * 첨부할 Data가 없음.
	 *
	 * @param f 새로 교체할 fragment
	 * @param target 교체될 Fragment가 포함되어 있는 layer의 리소스id
	 * @param fragmentName Fragment 이름
	 * @param isBack BackStack 유지 유무
	 */
	public void replaceFragment(Fragment f, int target, String fragmentName, boolean isBack) {
		replaceFragment(f, target, fragmentName, isBack, null, null);
	}

	/**
	 * 대상영역의 Fragment를 교체하는 Method
	 *
	 * @param f 새로 교체할 fragment
	 * @param target 교체될 Fragment가 포함되어 있는 layer의 리소스id
	 * @param fragmentName Fragment 이름
	 * @param isBack BackStack 유지 유무
	 * @param dataName 첨부할 데이터 이름
	 * @param data 첨부할 데이터
	 */
	public void replaceFragment(Fragment f, int target, String fragmentName, boolean isBack, String dataName,
								Object data) {
		// A new Bundle replaces the arguments only when data is Serializable; otherwise f keeps
		// the arguments it already has.
		if (data != null && data instanceof Serializable) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(dataName, (Serializable) data);
			f.setArguments(bundle);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// With isBack, pressing Back reverses this replace under the entry name fragmentName.
		if (isBack)
			ft.addToBackStack(fragmentName);
		ft.replace(target, f, fragmentName).commit();
	}

	/**
	 * 새로운 Activity를 시작하는 method
	 *
	 * @param c   이동할 Activity Class
	 * @param name 전달할 데이터 이름
	 * @param data 전달할 데이터
	 */
	public void startActivityForResult(Class c, String name, Object data, int requestCode) {
		Intent intent = new Intent(this, c);
		if (name != null && data instanceof Serializable) {
			intent.putExtra(name, (Serializable) data);
		}
		startActivityForResult(intent, requestCode);
	}


	/**
	 * 지정된 Intent로 Activity를 시작하는 Method
	 *
	 * @param intent Intent
	 * @param name 전달할 데이터 이름
	 * @param data 전달할 데이터
	 */
	public void startActivity(Intent intent, String name, Object data) {
		// The else branch runs when name is null or data is not Serializable; data must then be
		// null or a String, or the cast throws ClassCastException.
		if (name != null && data instanceof Serializable) {
			intent.putExtra(name, (Serializable) data);
		} else {
			intent.putExtra(name, (String) data);
		}
		startActivity(intent);
	}

	/**
	 * 새로운 Activity를 시작하는 method
	 *
	 * @param c   이동할 Activity Class
	 * @param name 전달할 데이터 이름
	 * @param data 전달할 데이터
	 */
	public void startActivity(Class c, String name, Object data) {
		Intent intent = new Intent(this, c);
		if (name != null && data instanceof Serializable) {
			intent.putExtra(name, (Serializable) data);
		} else {
			intent.putExtra(name, (String) data);
		}
		startActivity(intent);
	}

	/**
	 * 새로운 Activity를 시작하는 method
	 *
	 * @param c   이동할 Activity Class
	 */
	public void startActivity(Class c) {
		// Null name and data take the else branch of the three-argument overload.
		startActivity(c, null, null);
	}

	/**
	 * Progress Dialog를 표시하는 method
	 *
	 * @param message  표시 메세지
	 * @param isCancelable 취소 유무
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		// Only one loading dialog is tracked in loadingFragment, so the previous one is closed
		// first.
		closeProgressDialog(); // 로딩창을 실행하기전 기존에 열려있는 로딩창을 닫음
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The back stack entry lets Back remove the dialog, and dismiss pops it again.
		ft.addToBackStack(null);

		loadingFragment = LoadingFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putBoolean("cancelable", isCancelable);
		loadingFragment.setArguments(bundle);
		// setCancelable controls Back and outside touches; the cancelable argument also goes to
		// the fragment.
		loadingFragment.setCancelable(isCancelable);
		loadingFragment.show(ft, LoadingFragment.FRAGMENT_NAME);

	}

	/**
	 * Progress Dialog를 표시하는 method
	 */
	public void showProgressDialog() {
		showProgressDialog("Loading...", false);
	}

	/**
	 * Progress Dialog를 표시하는 method
	 * @param message 표시 메세지
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	/**
	 * Progress Dialog를 표시하는 method
	 * @param isCancelable 취소 유무
	 */
	public void showProgressDialog(boolean isCancelable) {
		showProgressDialog("Loading...", isCancelable);
	}

	/**
	 * Fragment Name을 반환해주는 method
	 * @param viewId view resource ID
	 * @param index index
	 * @return Fragment Name
	 */
	private String getFragmentName(int viewId, int index) {
		// Matches the tag format FragmentPagerAdapter gives its pages, e.g. (2131, 0) gives
		// "android:switcher:2131:0".
		return "android:switcher:" + viewId + ":" + index;
	}

	/**
	 * Progress Dialog를 닫는 Method
	 */
	public void closeProgressDialog() {
		// Any exception from dismiss is ignored, so closing is best effort and never throws.
		try {
			if (loadingFragment != null)
				loadingFragment.dismiss();

		} catch (Exception e) {

		}
	}

	/**
	 * Current Fragment를 얻어오는 method
	 * @param tag 얻어오고자 하는 Fragment tag
	 * @return Fragment
	 */
	public Fragment getFragment(String tag) {
		FragmentManager fm = super.getSupportFragmentManager();
		return fm.findFragmentByTag(tag);
	}

	@SuppressLint("NewApi")
	public Point getScreenSize() {
		Point size = new Point();
		Display d = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			d.getSize(size);
		else {
			size.x = d.getWidth();
			size.y = d.getHeight();
		}

		return size;
	}

	/**
	 * Callback that hands the finished job's result over as a DataInfo.
	 */
	public interface JobCompleteListener { // 작업 완료를 위한 리스너
		public void complete(DataInfo di);
	}

}
