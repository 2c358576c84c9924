/*
 * Maps file names to extensions, extensions to MIME types, and MIME types to drawable resources
 * for file icons. getExtension yields a lowercase extension, getMimeType first asks the platform
 * MimeTypeMap and falls back to a static table of extra extensions, and getIconResource resolves
 * an icon by exact MIME match and then by broad type prefix. Both tables are filled once in static
 * initializers and only read afterwards. All methods are static and return a fallback value rather
 * than null for unmatched input.
 */
package com.rentenix.filemanager.pins;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

import master.acefile.manager.R;

/**
 * A class for managing MIME types and related operations.
 */
public final class MimeUtils {

    /**
     * Extra extension-to-type pairs consulted only when the platform MimeTypeMap returns null;
     * getMimeType lowercases the extension before looking it up here, and a repeated put for the
     * same key replaces the earlier value.
     */
    private static final HashMap<String, String> extensionMimeTypes = new HashMap<>();

    static {
        extensionMimeTypes.put("asm", "text/x-asm");
        extensionMimeTypes.put("def", "text/plain");
        extensionMimeTypes.put("in", "text/plain");
        extensionMimeTypes.put("rc", "text/plain");
        extensionMimeTypes.put("list", "text/plain");
        extensionMimeTypes.put("log", "text/plain");
        extensionMimeTypes.put("pl", "text/plain");
        extensionMimeTypes.put("prop", "text/plain");
        extensionMimeTypes.put("properties", "text/plain");
        extensionMimeTypes.put("rc", "text/plain");
        extensionMimeTypes.put("epub", "application/epub+zip");
        extensionMimeTypes.put("ibooks", "application/x-ibooks+zip");
        extensionMimeTypes.put("ifb", "text/calendar");
        extensionMimeTypes.put("eml", "message/rfc822");
        extensionMimeTypes.put("msg", "application/vnd.ms-outlook");
        extensionMimeTypes.put("ace", "application/x-ace-compressed");
        extensionMimeTypes.put("bz", "application/x-bzip");
        extensionMimeTypes.put("bz2", "application/x-bzip2");
        extensionMimeTypes.put("cab", "application/vnd.ms-cab-compressed");
        extensionMimeTypes.put("gz", "application/x-gzip");
        extensionMimeTypes.put("lrf", "application/octet-stream");
        extensionMimeTypes.put("jar", "application/java-archive");
        extensionMimeTypes.put("xz", "application/x-xz");
        extensionMimeTypes.put("Z", "application/x-compress");
        extensionMimeTypes.put("bat", "application/x-msdownload");
        extensionMimeTypes.put("ksh", "text/plain");
        extensionMimeTypes.put("sh", "application/x-sh");
        extensionMimeTypes.put("db", "application/octet-stream");
        extensionMimeTypes.put("db3", "application/octet-stream");
        extensionMimeTypes.put("otf", "application/x-font-otf");
        extensionMimeTypes.put("ttf", "application/x-font-ttf");
        extensionMimeTypes.put("psf", "application/x-font-linux-psf");
        extensionMimeTypes.put("cgm", "image/cgm");
        extensionMimeTypes.put("btif", "image/prs.btif");
        extensionMimeTypes.put("dwg", "image/vnd.dwg");
        extensionMimeTypes.put("dxf", "image/vnd.dxf");
        extensionMimeTypes.put("fbs", "image/vnd.fastbidsheet");
        extensionMimeTypes.put("fpx", "image/vnd.fpx");
        extensionMimeTypes.put("fst", "image/vnd.fst");
        extensionMimeTypes.put("mdi", "image/vnd.ms-mdi");
        extensionMimeTypes.put("npx", "image/vnd.net-fpx");
        extensionMimeTypes.put("xif", "image/vnd.xiff");
        extensionMimeTypes.put("pct", "image/x-pict");
        extensionMimeTypes.put("pic", "image/x-pict");
        extensionMimeTypes.put("adp", "audio/adpcm");
        extensionMimeTypes.put("au", "audio/basic");
        extensionMimeTypes.put("snd", "audio/basic");
        extensionMimeTypes.put("m2a", "audio/mpeg");
        extensionMimeTypes.put("m3a", "audio/mpeg");
        extensionMimeTypes.put("oga", "audio/ogg");
        extensionMimeTypes.put("spx", "audio/ogg");
        extensionMimeTypes.put("aac", "audio/x-aac");
        extensionMimeTypes.put("mka", "audio/x-matroska");
        extensionMimeTypes.put("jpgv", "video/jpeg");
        // Several extensions share one type, e.g. both "jpgm" and "jpm" map to video/jpm, so the
        // table cannot be reversed into a single extension per type.
        extensionMimeTypes.put("jpgm", "video/jpm");
        extensionMimeTypes.put("jpm", "video/jpm");
        extensionMimeTypes.put("mj2", "video/mj2");
        extensionMimeTypes.put("mjp2", "video/mj2");
        extensionMimeTypes.put("mpa", "video/mpeg");
        extensionMimeTypes.put("ogv", "video/ogg");
        extensionMimeTypes.put("flv", "video/x-flv");
        extensionMimeTypes.put("mkv", "video/x-matroska");
    }

    // Mapping between MIME type and display icon resource.
    private static HashMap<String, Integer> mimeIcons = new HashMap<>();

    static {
        // This block needs mimeIcons to exist already: its field initializer sits above, and
        // static initializers run in source order, so moving the declaration below this block
        // would make registerIcon throw a NullPointerException.
        registerIcon("application/vnd.android.package-archive", R.drawable.ic_file_apk_light);
        registerIcon("application/vnd.oasis.opendocument.graphics", R.drawable.ic_file_image_light);
        registerIcon("application/vnd.oasis.opendocument.graphics-template", R.drawable.ic_file_image_light);
        registerIcon("application/vnd.oasis.opendocument.image", R.drawable.ic_file_image_light);
        registerIcon("application/vnd.stardivision.draw", R.drawable.ic_file_image_light);
        registerIcon("application/vnd.sun.xml.draw", R.drawable.ic_file_image_light);
        registerIcon("application/vnd.sun.xml.draw.template", R.drawable.ic_file_image_light);
        registerIcon("image/jpeg", R.drawable.ic_file_image_light);
        registerIcon("image/png", R.drawable.ic_file_image_light);
        registerIcon("application/pdf", R.drawable.ic_file_pdf_light);
        // application/ogg and application/x-flac need explicit entries to get the audio icon
        // because they would not match the audio/ prefix check.
        registerIcon("application/ogg", R.drawable.ic_audiotrack_white_36dp);
        registerIcon("audio/ogg", R.drawable.ic_audiotrack_white_36dp);
        registerIcon("application/x-flac", R.drawable.ic_audiotrack_white_36dp);
        // These key and certificate types use the generic file icon, the same one getIconResource
        // returns for any unmatched type.
        registerIcon("application/pgp-encrypted", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/pgp-signature", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-pkcs12", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-pkcs7-certreqresp", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-x509-ca-cert", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-pkcs7-certificates", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-pkcs7-mime", R.drawable.ic_insert_drive_file_white_36dp);
        registerIcon("application/x-pkcs7-signature", R.drawable.ic_insert_drive_file_white_36dp);
        // Markup, source and script types under both text/ and application/ share the code icon;
        // without these entries the text/ ones would get the generic icon, since the fallback has
        // no text/ prefix rule.
        registerIcon("application/rdf+xml", R.drawable.ic_code_white_36dp);
        registerIcon("application/rss+xml", R.drawable.ic_code_white_36dp);
        registerIcon("application/x-object", R.drawable.ic_code_white_36dp);
        registerIcon("application/xhtml+xml", R.drawable.ic_code_white_36dp);
        registerIcon("text/css", R.drawable.ic_code_white_36dp);
        registerIcon("text/html", R.drawable.ic_code_white_36dp);
        registerIcon("text/xml", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-c++hdr", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-c++src", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-chdr", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-csrc", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-dsrc", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-csh", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-haskell", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-java", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-literate-haskell", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-pascal", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-tcl", R.drawable.ic_code_white_36dp);
        registerIcon("text/x-tex", R.drawable.ic_code_white_36dp);
        registerIcon("application/x-latex", R.drawable.ic_code_white_36dp);
        registerIcon("application/x-texinfo", R.drawable.ic_code_white_36dp);
        registerIcon("application/atom+xml", R.drawable.ic_code_white_36dp);
        registerIcon("application/ecmascript", R.drawable.ic_code_white_36dp);
        registerIcon("application/json", R.drawable.ic_code_white_36dp);
        registerIcon("application/javascript", R.drawable.ic_code_white_36dp);
        registerIcon("application/xml", R.drawable.ic_code_white_36dp);
        registerIcon("text/javascript", R.drawable.ic_code_white_36dp);
        registerIcon("application/x-javascript", R.drawable.ic_code_white_36dp);
        // Archive types share the zip icon; application/java-archive is also the type the
        // extension table gives "jar", so a .jar typed from that table gets this icon.
        registerIcon("application/mac-binhex40", R.drawable.ic_file_zip_light);
        registerIcon("application/rar", R.drawable.ic_file_zip_light);
        registerIcon("application/zip", R.drawable.ic_file_zip_light);
        registerIcon("application/java-archive", R.drawable.ic_file_zip_light);
        registerIcon("application/x-apple-diskimage", R.drawable.ic_file_zip_light);
        registerIcon("application/x-debian-package", R.drawable.ic_file_zip_light);
        registerIcon("application/x-gtar", R.drawable.ic_file_zip_light);
        registerIcon("application/x-iso9660-image", R.drawable.ic_file_zip_light);
        registerIcon("application/x-lha", R.drawable.ic_file_zip_light);
        registerIcon("application/x-lzh", R.drawable.ic_file_zip_light);
        registerIcon("application/x-lzx", R.drawable.ic_file_zip_light);
        registerIcon("application/x-stuffit", R.drawable.ic_file_zip_light);
        registerIcon("application/x-tar", R.drawable.ic_file_zip_light);
        registerIcon("application/x-webarchive", R.drawable.ic_file_zip_light);
        registerIcon("application/x-webarchive-xml", R.drawable.ic_file_zip_light);
        registerIcon("application/gzip", R.drawable.ic_file_zip_light);
        registerIcon("application/x-7z-compressed", R.drawable.ic_file_zip_light);
        registerIcon("application/x-deb", R.drawable.ic_file_zip_light);
        registerIcon("application/x-rar-compressed", R.drawable.ic_file_zip_light);
        registerIcon("text/x-vcard", R.drawable.ic_contact_phone_white_36dp);
        registerIcon("text/vcard", R.drawable.ic_contact_phone_white_36dp);
        registerIcon("text/calendar", R.drawable.ic_event_white_36dp);
        registerIcon("text/x-vcalendar", R.drawable.ic_event_white_36dp);
        registerIcon("application/x-font", R.drawable.ic_text_format_white_36dp);
        registerIcon("application/font-woff", R.drawable.ic_text_format_white_36dp);
        registerIcon("application/x-font-woff", R.drawable.ic_text_format_white_36dp);
        registerIcon("application/x-font-ttf", R.drawable.ic_text_format_white_36dp);
        registerIcon("application/vnd.ms-powerpoint", R.drawable.ic_presentation);
        registerIcon("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_presentation);
        registerIcon("application/vnd.openxmlformats-officedocument.presentationml.template", R.drawable.ic_presentation);
        registerIcon("application/vnd.openxmlformats-officedocument.presentationml.slideshow", R.drawable.ic_presentation);
        registerIcon("application/vnd.stardivision.impress", R.drawable.ic_presentation);
        registerIcon("application/vnd.sun.xml.impress", R.drawable.ic_presentation);
        registerIcon("application/vnd.sun.xml.impress.template", R.drawable.ic_presentation);
        registerIcon("application/x-kpresenter", R.drawable.ic_presentation);
        registerIcon("application/vnd.oasis.opendocument.presentation", R.drawable.ic_presentation);
        registerIcon("application/vnd.oasis.opendocument.spreadsheet", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.oasis.opendocument.spreadsheet-template", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.ms-excel", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.template", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.stardivision.calc", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.sun.xml.calc", R.drawable.ic_spreadsheet);
        registerIcon("application/vnd.sun.xml.calc.template", R.drawable.ic_spreadsheet);
        registerIcon("application/x-kspread", R.drawable.ic_spreadsheet);
        registerIcon("application/msword", R.drawable.ic_document);
        registerIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_document);
        registerIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.template", R.drawable.ic_document);
        registerIcon("application/vnd.oasis.opendocument.text", R.drawable.ic_document);
        registerIcon("application/vnd.oasis.opendocument.text-master", R.drawable.ic_document);
        registerIcon("application/vnd.oasis.opendocument.text-template", R.drawable.ic_document);
        registerIcon("application/vnd.oasis.opendocument.text-web", R.drawable.ic_document);
        registerIcon("application/vnd.stardivision.writer", R.drawable.ic_document);
        registerIcon("application/vnd.stardivision.writer-global", R.drawable.ic_document);
        registerIcon("application/vnd.sun.xml.writer", R.drawable.ic_document);
        registerIcon("application/vnd.sun.xml.writer.global", R.drawable.ic_document);
        registerIcon("application/vnd.sun.xml.writer.template", R.drawable.ic_document);
        registerIcon("application/x-abiword", R.drawable.ic_document);
        registerIcon("application/x-kword", R.drawable.ic_document);
        // Plain text is the only text/ type given this icon; the log, list and properties
        // extensions mapped to text/plain in the extension table land here.
        registerIcon("text/plain", R.drawable.ic_file_doc_light);
        // These are application/ types, so they need explicit entries to get the video icon; they
        // would miss the video/ prefix check.
        registerIcon("application/x-quicktimeplayer", R.drawable.ic_file_video_light);
        registerIcon("application/x-shockwave-flash", R.drawable.ic_file_video_light);
    }

    /**
     * Registering the same MIME type twice replaces the first value, so the later call wins.
     */
    private static void registerIcon(String mimeType, int resId) {
        mimeIcons.put(mimeType, resId);
    }

    /**
     * Lookup the icon resource for a MIME type.
     *
     * @param mimeType The MIME type to look up.
     * @return The resource ID for the icon which represents this MIME type, or the
     * generic file icon if no specific icon exists.
     */
    public static Integer getIconResource(String mimeType) {
        // Null skips both lookups and gets the generic file icon.
        if (mimeType == null) {
            return R.drawable.ic_insert_drive_file_white_36dp;
        }

        // Exact, case-sensitive match first; only an unregistered type reaches the prefix checks
        // below.
        Integer iconResourceId = mimeIcons.get(mimeType);
        if (iconResourceId == null) {
            // Lookup icons by type.
            if (mimeType.equals("application/pdf")) {
                iconResourceId = R.drawable.ic_file_pdf_light;
            } else if (mimeType.startsWith("image/")) {
                // For example "image/gif" has no entry and takes this branch; "Image/GIF" would
                // not, because startsWith is case-sensitive, and it would fall through to the
                // generic icon.
                iconResourceId = R.drawable.ic_file_image_light;
            } else if (mimeType.startsWith("audio/")) {
                iconResourceId = R.drawable.ic_audiotrack_white_36dp;
            } else if (mimeType.startsWith("video/")) {
                // video/mp4 with no entry ends here, as do video/ types from the extension table
                // such as video/x-flv.
                iconResourceId = R.drawable.ic_file_video_light;
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                iconResourceId = R.drawable.ic_file_apk_light;
            } else {
                iconResourceId = R.drawable.ic_insert_drive_file_white_36dp;
            }
        }
        return iconResourceId;
    }

    /**
     * Compute MIME type based on a file extension. Extensions are case-insensitive.
     *
     * @param extension A file extension (eg. "mp3").
     * @return MIME type for the specified extension or "*\/*" if not found.
     */
    public static String getMimeType(String extension) {
        String mimeType = null;
        if (!extension.isEmpty()) {
            // Lowercased with the default locale before both lookups, so "MP3" and "mp3" give the
            // same result.
            extension = extension.toLowerCase(Locale.getDefault());
            // The platform answer wins over the table: for "asm" the table's text/x-asm is used
            // only when the platform returns null.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = extensionMimeTypes.get(extension);
            }
        }

        return mimeType == null ? "*/*" : mimeType;
    }

    // Hidden files (leading dot) never yield an extension.
    public static String getExtension(String name) {
        // The empty string is also the result for every case that has no extension.
        String extension = "";

        // TextUtils.isEmpty covers both null and "", so the substring(1) below always has at least
        // one character to skip.
        if (TextUtils.isEmpty(name))
            return extension;

        // Lowercases with the default locale, so the result is already in the form getMimeType
        // looks up.
        name = name.toLowerCase();

        boolean isHiddenFile = name.startsWith(".");
        // Dropping the first character means a dot at position 0 is not counted; e.g. "photo.jpg"
        // gives "hoto.jpg", which still contains a dot.
        String suffix = name.substring(1);

        // "README" has no dot after its first character and returns "", and ".bashrc" returns ""
        // through the hidden check.
        if (isHiddenFile || !suffix.contains(".")) return extension;
        // Takes the text after the last dot: "Archive.TAR.GZ" yields "gz", and "name." yields ""
        // because nothing follows the dot.
        extension = name.substring(name.lastIndexOf('.') + 1);

        return extension;
    }

}
