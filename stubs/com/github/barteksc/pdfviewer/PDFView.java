// Stand-in for the PDF view library, which no registry here serves: it counts the pages with
// pdfbox and reports page changes (pages count from 1), but draws no page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
	
	private int pageCount;
	private OnPageChangeListener onPageChangeListener;
	
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Configurator fromFile(File file) {
		return new Configurator(file);
	}
	
	public void jumpTo(int page) {
		if(pageCount == 0){
			return;
		}
		page = Math.max(1, Math.min(page, pageCount));
		if(onPageChangeListener != null){
			onPageChangeListener.onPageChanged(page, pageCount);
		}
	}
	
	public class Configurator {
		private final File file;
		private int defaultPage = 1;
		private OnPageChangeListener listener;
		
		private Configurator(File file) {
			this.file = file;
		}
		
		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}
		
		public Configurator onPageChange(OnPageChangeListener listener) {
			this.listener = listener;
			return this;
		}
		
		/**
		 * Load reads the file and calls the page listener before returning, while the real library
		 * loads the document in the background and reports it later.
		 */
		public void load() {
			try (PDDocument document = Loader.loadPDF(file)) {
				pageCount = document.getNumberOfPages();
			} catch (IOException e) {
				Log.e("PDFView", "cannot read " + file, e);
			}
			onPageChangeListener = listener;
			jumpTo(defaultPage);
		}
	}
}
