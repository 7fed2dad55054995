package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class FetcherTest {

    @Test
    public void detectsCharsetFromBomHeaderBodyAndBytes() {
        byte[] gbk = "<p>中文标题很长的一段中文文字</p>".getBytes(Charset.forName("GBK"));
        assertEquals("UTF-16LE", Fetcher.detectCharset(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x41}, null));
        assertEquals("GB18030", Fetcher.detectCharset("x".getBytes(), "text/html; charset=\"GBK\""));
        assertEquals("GB18030", Fetcher.detectCharset("<meta charset='gb2312'>".getBytes(), ""));
        assertEquals("UTF-8", Fetcher.detectCharset("<?xml encoding=\"utf8\"?>".getBytes(), null));
        assertEquals("GB18030", Fetcher.detectCharset(gbk, null));
        assertEquals("UTF-8", Fetcher.detectCharset("中文".getBytes(StandardCharsets.UTF_8), "text/plain; charset=nope"));
        assertEquals("中文标题很长的一段中文文字", Fetcher.decodeText(gbk, null).replaceAll("</?p>", ""));
    }
}
