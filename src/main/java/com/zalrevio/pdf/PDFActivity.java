/*
 * Shows a PDF whose path arrives as the "path" intent extra, reopens it at the page last saved for
 * that file name, and lets the user toggle a bookmark on the current page from the title bar.
 * onPageChanged keeps currBookPage and the bookmark icon in step with the viewer, and the click
 * handlers read that page and mTagMap. Bookmarks and the last page are kept in this activity's
 * private preferences. initTag loads them in onCreate before the viewer is loaded, and onStop
 * writes both back.
 */
package com.zalrevio.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

public class PDFActivity extends Activity implements OnPageChangeListener{
	
	private PDFView pdfView;
	private TextView pdf_tv_num;
	/**
	 * Page last reported by onPageChanged; it stays at 1 until the viewer's first callback.
	 */
	private int currBookPage = 1;
	private ImageView mTagImg;
	/**
	 * Maps bookmarked pages to a flag. A page counts as bookmarked whenever it has any entry, and
	 * insertion order sets the order of both the bookmark list and the saved string.
	 */
	private LinkedHashMap<Integer, Boolean> mTagMap = new LinkedHashMap<Integer, Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mreader_pdf_main);
		pdfView = findViewById(R.id.pdfView);
		pdf_tv_num = findViewById(R.id.pdf_tv_num);
		mTitleBar = findViewById(R.id.titlebar);
		mTagImg = mTitleBar.findViewById(R.id.tag);
		mTagImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the same page removes the entry, so the icon and the map toggle
				// together.
				if(mTagMap.get(currBookPage) == null){
					mTagImg.setImageResource(R.drawable.mreader_tag_selected);
					mTagMap.put(currBookPage, true);
					Toast.makeText(PDFActivity.this, "书签添加成功", Toast.LENGTH_SHORT).show();
				}else{
					mTagImg.setImageResource(R.drawable.mreader_tag);
					mTagMap.remove(currBookPage);
					Toast.makeText(PDFActivity.this, "书签已取消", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mTitleBar.findViewById(R.id.tag_directory).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only entries whose flag is true appear in the dialog, as page-number
					// strings.
					List<String> list = new ArrayList<String>();
					Iterator<Entry<Integer, Boolean>> iterator = mTagMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<Integer, Boolean> next = iterator.next();
						Integer key = next.getKey();
						Boolean value = next.getValue();
						if(value){
							list.add(key+"");
						}
					}
					// Sized to the filtered list so toArray fills this array in place. The item
					// listener indexes the same array by the tapped position.
					final String[] tag = new String[list.size()]; 
					Dialog dialog = new AlertDialog.Builder(PDFActivity.this)
						.setTitle("书签")
						.setItems(list.toArray(tag), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pdfView.jumpTo(Integer.parseInt(tag[which]));
							}
						}).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
			}
		});
		mTitleBar.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinish();
			}
		});
		pdfView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the page shows or hides the title bar.
				if(mTitleBar.getVisibility() == View.VISIBLE){
					mTitleBar.setVisibility(View.GONE);
				}else{
					mTitleBar.setVisibility(View.VISIBLE);
				}
			}
		});
		String path = getIntent().getStringExtra("path");
		if(!TextUtils.isEmpty(path)){
			// For "/sdcard/a.pdf" this gives "a.pdf"; a path with no slash is used whole.
			int start = path.lastIndexOf('/');
			mFileName = start != -1 ? path.substring(start + 1) : path;
			// needs mFileName to read the last page of this file
			initTag();
			File file = new File(path);
			if(file.exists()){
				// Falls back to page 1 when no page was saved for this file name.
				pdfView.fromFile(file).defaultPage(getPreferences(Context.MODE_PRIVATE).getInt("page"+mFileName, 1)).onPageChange(this).load();
			}else {
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请传入文件路径", Toast.LENGTH_SHORT).show();
			// Without a path there is nothing to show, so the activity closes right away.
			finish();
		}
	}
	
	private String mFileName;
	private View mTitleBar;
	
	private void initTag(){
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// Bookmarks, like the last page, are keyed by file name alone.
		String pdf_tag_str = preferences.getString("pdf_tag_str"+mFileName, "");
		if(!TextUtils.isEmpty(pdf_tag_str)){
			// stored as "page_flag|page_flag|...", flag "0" means true
			String[] tags = pdf_tag_str.split("\\|");
			for (String tag : tags) {
				String[] split = tag.split("_");
				mTagMap.put(Integer.parseInt(split[0]), split[1].equals("0"));
			}
			
			// Lights the icon if the saved last page is bookmarked. When no page was saved, the
			// key 0 is looked up.
			int page = preferences.getInt("page"+mFileName, 0);
			if(mTagMap.get(page) != null){
				mTagImg.setImageResource(R.drawable.mreader_tag_selected);
			}
		}
	}
	
	private void showTagStatus(){
		if(mTagMap.get(currBookPage) == null){
			mTagImg.setImageResource(R.drawable.mreader_tag);
		}else{
			mTagImg.setImageResource(R.drawable.mreader_tag_selected);
		}
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		currBookPage = page;
		// Shows the position as, for example, "4/20".
		pdf_tv_num.setText(page+"/"+pageCount);
		showTagStatus();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// Saved synchronously with commit, under the same key that onCreate reads for the default
		// page.
		edit.putInt("page"+mFileName, currBookPage);
		edit.commit();
		saveTag();
	}
	
	private void saveTag(){
		Iterator<Entry<Integer, Boolean>> iterator = mTagMap.entrySet().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> next = iterator.next();
			Integer key = next.getKey();
			Boolean value = next.getValue();
			// For example, {3=true, 7=true} builds "3_0|7_0|". The trailing bar adds no extra
			// entry when initTag splits the string, because String.split drops trailing empty
			// strings.
			stringBuffer.append(key+"_"+(value?"0":"1")+"|");
			System.out.println(stringBuffer.toString());
		}
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// An empty map stores an empty string, which initTag skips on the next load.
		preferences.edit().putString("pdf_tag_str"+mFileName, stringBuffer.toString()).commit();
	}
	
	@Override
	public void onBackPressed() {
		onFinish();
	}
	
	private void onFinish(){
		// Both the back key and the title-bar back button end here, reporting RESULT_OK to the
		// caller.
		setResult(RESULT_OK);
		finish();
	}
	
}
