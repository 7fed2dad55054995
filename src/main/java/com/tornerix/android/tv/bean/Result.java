/*
 * Holds what a site answers: classes, videos, per-class filters, a page count and a message. Gson
 * fills it from JSON, while fromXml walks a Maccms XML document into the same fields; fromType
 * picks one of the two by site type. Neither parser throws on text it cannot read; each returns an
 * empty Result, so callers get empty lists rather than null.
 */
package com.tornerix.android.tv.bean;

import com.tornerix.android.tv.App;
import com.google.gson.annotations.SerializedName;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A site's answer: classes, filters, videos and paging, read from JSON or from Maccms XML.
 */
public class Result {

    @SerializedName("class")
    private List<Class> types;
    @SerializedName("list")
    private List<Vod> list;
    @SerializedName("filters")
    private Map<String, List<Filter>> filters;
    @SerializedName("pagecount")
    private Integer pagecount;
    @SerializedName("msg")
    private String msg;

    public static Result empty() {
        return new Result();
    }

    public static Result fromJson(String str) {
        try {
            Result result = App.gson().fromJson(str, Result.class);
            // Gson returns null for empty input, so that case also gives an empty Result.
            return result == null ? empty() : result;
        } catch (Exception e) {
            return empty();
        }
    }

    /** Type 0 sites answer Maccms XML, the others JSON. */
    public static Result fromType(int type, String str) {
        return type == 0 ? fromXml(str) : fromJson(str);
    }

    public static Result fromXml(String str) {
        try {
            // Any parse error, like any other failure in this method, ends in the catch and gives
            // an empty Result.
            Element rss = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Result result = new Result();
            result.types = new ArrayList<>();
            result.list = new ArrayList<>();
            // Each ty element is one class, with its id attribute as the id and its text as the
            // name.
            NodeList ty = rss.getElementsByTagName("ty");
            for (int i = 0; i < ty.getLength(); i++) {
                Element e = (Element) ty.item(i);
                result.types.add(new Class(e.getAttribute("id"), e.getTextContent()));
            }
            NodeList lists = rss.getElementsByTagName("list");
            // Only the pagecount of the first list element is read, and only when it is present; a
            // value that is not a number throws, which empties the whole Result.
            if (lists.getLength() > 0 && !((Element) lists.item(0)).getAttribute("pagecount").isEmpty()) {
                result.pagecount = Integer.parseInt(((Element) lists.item(0)).getAttribute("pagecount"));
            }
            NodeList videos = rss.getElementsByTagName("video");
            for (int i = 0; i < videos.getLength(); i++) {
                Element v = (Element) videos.item(i);
                List<String> from = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                // Each dd element is one play line. Its flag attributes and its texts are joined
                // with "$$$" into play_from and play_url, the form that Vod.setFlags splits again.
                NodeList dd = v.getElementsByTagName("dd");
                for (int j = 0; j < dd.getLength(); j++) {
                    from.add(((Element) dd.item(j)).getAttribute("flag"));
                    urls.add(dd.item(j).getTextContent());
                }
                result.list.add(new Vod(tag(v, "id"), tag(v, "name"), tag(v, "type"), tag(v, "pic"), tag(v, "note"), tag(v, "year"), tag(v, "area"), tag(v, "director"), tag(v, "actor"), tag(v, "des"), String.join("$$$", from), String.join("$$$", urls)));
            }
            return result;
        } catch (Exception e) {
            return empty();
        }
    }

    private static String tag(Element e, String name) {
        NodeList list = e.getElementsByTagName(name);
        // Takes the text of the first matching descendant, or "" when the video has no such tag.
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }

    public List<Class> getTypes() {
        // The new list is stored, so items added through getTypes are kept; getFilters, by
        // contrast, returns a map that is not stored.
        return types == null ? types = new ArrayList<>() : types;
    }

    public void setTypes(List<Class> types) {
        this.types = types;
    }

    public List<Vod> getList() {
        return list == null ? list = new ArrayList<>() : list;
    }

    public void setList(List<Vod> list) {
        this.list = list;
    }

    public Map<String, List<Filter>> getFilters() {
        return filters == null ? new HashMap<>() : filters;
    }

    /**
     * Null when the answer gave no page count.
     */
    public Integer getPageCount() {
        return pagecount;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    /** The first video, or an empty one. */
    public Vod getVod() {
        // An empty Vod has "" for every text field, no site and no flags, so callers can read it
        // without null checks.
        return getList().isEmpty() ? new Vod() : getList().get(0);
    }
}
