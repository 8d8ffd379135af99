package com.zalrevio.pdf;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int mreader_back=0x7f020000;
        public static final int mreader_tag=0x7f020001;
        public static final int mreader_tag_directory=0x7f020002;
        public static final int mreader_tag_selected=0x7f020003;
    }
    public static final class id {
        public static final int back=0x7f050003;
        public static final int pdfView=0x7f050000;
        public static final int pdf_tv_num=0x7f050001;
        public static final int tag=0x7f050005;
        public static final int tag_directory=0x7f050004;
        public static final int titlebar=0x7f050002;
    }
    public static final class layout {
        public static final int mreader_pdf_main=0x7f040000;
        public static final int mreader_titlebar=0x7f040001;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
}
