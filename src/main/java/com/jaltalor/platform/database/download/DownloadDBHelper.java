/*
 * Defines and creates the SQLite schema behind the download database: a table of downloaded
 * albums, a table of track downloads and a table of play records. SQLiteOpenHelper calls onCreate
 * only when the database file does not yet exist, and each statement uses CREATE TABLE IF NOT
 * EXISTS, so a table that is already there is left unchanged. Each statement is built by
 * String.format, with one %s placeholder per column fragment, filled by the column names listed
 * after it in the same order.
 */
package com.jaltalor.platform.database.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库操作类
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it sends
     * existing files through onUpgrade instead of onCreate, so schema changes reach them only
     * there.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "jaltalorMusicDownload.db";

    /**
     * No cursor factory is passed, so queries return the default cursor; the file is resolved by
     * name in the app's databases directory.
     */
    public DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Twelve placeholders are matched by twelve names. A fragment added without a name makes
     * String.format throw MissingFormatArgumentException, while an extra name is silently ignored.
     * _id is the local row id that DownloadDBController passes around as the album's int id.
     */
    private void createDownloadAlbumTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("DownloadAlbumTable")
                .append(String.format("("
                                + "%s INTEGER PRIMARY KEY AUTOINCREMENT" + ", "//id,本地生成
                                + "%s VARCHAR" + ", "//albumId
                                + "%s VARCHAR" + ", "//名称
                                + "%s VARCHAR" + ", "//图片url
                                + "%s VARCHAR" + ", "//描述
                                + "%s INT" + ", "//集合里包含的数量
                                + "%s VARCHAR" + " "//加V供应商名称

                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s INT" + " "//预留字段-数字
                                + "%s INT"//预留字段-数字
                                + " )"
                        , "_id"
                        , "albumId"
                        , "title"
                        , "imgUrl"
                        , "desc"
                        , "trackCount"
                        , "supplier"
                        , "reserveText1"
                        , "reserveText2"
                        , "reserveText3"
                        , "reserveInt1"
                        , "reserveInt2"
                ));
        db.execSQL(sql.toString());
    }

    /**
     * Eighteen placeholders and eighteen names, in the same order. downloadId holds the
     * downloader's task id, albumId holds the album row's _id as an integer, and hasDownload is
     * the 0/1 flag the controller filters on.
     */
    private void createDownloadTrackTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("DownloadTrackTable")
                .append(String.format("("
                                + "%s INTEGER PRIMARY KEY AUTOINCREMENT" + ", "//id
                                + "%s INTEGER" + ", "//downloadId下载任务队列中id
                                + "%s VARCHAR" + ", "//trackId
                                + "%s VARCHAR" + ", "//名称
                                + "%s INT" + ", "//时长
                                + "%s INT" + ", "//大小
                                + "%s VARCHAR" + ", "//艺术家
                                + "%s VARCHAR" + ", "//播放地址url
                                + "%s VARCHAR" + ", "//图片url
                                + "%s INT" + ", "//所属专辑id
                                + "%s VARCHAR" + ", "//文件保存地址
                                + "%s INT" + ", "//开始下载时间
                                + "%s INT" + " "//是否下载完
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s INT" + " "//预留字段-数字
                                + "%s INT"//预留字段-数字
                                + " )"
                        , "_id"
                        , "downloadId"
                        , "trackId"
                        , "title"
                        , "duration"
                        , "size"
                        , "artist"
                        , "url"
                        , "imgUrl"
                        , "albumId"
                        , "path"
                        , "startAt"
                        , "hasDownload"
                        , "reserveText1"
                        , "reserveText2"
                        , "reserveText3"
                        , "reserveInt1"
                        , "reserveInt2"
                ));
        db.execSQL(sql.toString());
    }

    /**
     * Twenty placeholders and twenty names. startedAt is declared LONG, a type name SQLite gives
     * NUMERIC affinity, which still stores whole-number timestamps as integers.
     */
    private void createPlayRecordTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("PlayRecordTable")
                .append(String.format("("
                                + "%s INTEGER PRIMARY KEY AUTOINCREMENT" + ", "//id
                                + "%s VARCHAR" + ", "//trackId
                                + "%s VARCHAR" + ", "//albumId
                                + "%s INT" + ", "//音频时长
                                + "%s INT" + ", "//播放进度
                                + "%s LONG" + ", "//记录时间戳
                                + "%s INT" + ", "//播放类型
                                + "%s INT" + ", "//上传记录状态
                                + "%s VARCHAR" + ", "//声音标题
                                + "%s INT" + ", "//声音所在专辑的集数
                                + "%s INT" + ", "//声音文件大小
                                + "%s VARCHAR" + ", "//主播名字字符串
                                + "%s VARCHAR" + ", "//下载地址
                                + "%s VARCHAR" + ", "//小图标
                                + "%s VARCHAR" + " "//所属专辑名称

                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s VARCHAR" + " "//预留字段-字符
                                + "%s INT" + " "//预留字段-数字
                                + "%s INT"//预留字段-数字
                                + " )"
                        , "_id"
                        , "trackId"
                        , "albumId"
                        , "duration"
                        , "playedSecs"
                        , "startedAt"
                        , "playType"
                        , "uploadState"
                        , "title"
                        , "trackTotal"
                        , "fileSize"
                        , "artist"
                        , "url"
                        , "imgUrl"
                        , "albumTitle"
                        , "reserveText1"
                        , "reserveText2"
                        , "reserveText3"
                        , "reserveInt1"
                        , "reserveInt2"
                ));
        db.execSQL(sql.toString());
    }

    /**
     * Runs once, inside the transaction SQLiteOpenHelper opens for a new file; the three tables do
     * not reference each other, so their creation order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /** 创建下载队列表 */
        createDownloadTrackTable(db);
        /** 创建下载专辑表 */
        createDownloadAlbumTable(db);
        /** 创建播放记录表 */
        createPlayRecordTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
