// Stand-in for the PDF view library's page listener, which no registry here serves.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
