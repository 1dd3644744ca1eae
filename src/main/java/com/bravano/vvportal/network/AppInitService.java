package com.bravano.vvportal.network;

import android.util.Pair;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.model.region.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

// Interface first: the bodies come in with VVPApplication.
public class AppInitService {
    public static int handleLoginResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception { throw new UnsupportedOperationException(); }

    public static int login(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception { throw new UnsupportedOperationException(); }

    public static int handleRegisterResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception { throw new UnsupportedOperationException(); }

    public static int handleResetPasswordResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception { throw new UnsupportedOperationException(); }

    public static int handleBindResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception { throw new UnsupportedOperationException(); }

    public static int updateUserInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception { throw new UnsupportedOperationException(); }

    public static int logout(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception { throw new UnsupportedOperationException(); }

    public static Object[] parseThirdLoginResult(Map<String, String> headers, String body) throws Exception { throw new UnsupportedOperationException(); }

    public static int parseTokenResult(DatabaseConnection connection, Map<String, String> headers, String body, String token, String reqSign, String time) throws Exception { throw new UnsupportedOperationException(); }

    public static Account parseMemberInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception { throw new UnsupportedOperationException(); }

    public static AppData parseAppInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception { throw new UnsupportedOperationException(); }

    public static void saveRegion(Region region) { throw new UnsupportedOperationException(); }

    public static String queryResourcePath(DatabaseConnection connection, String resId) throws Exception { throw new UnsupportedOperationException(); }

    public static void handleResult(Object data) { throw new UnsupportedOperationException(); }

    public static Pair<Integer, Object> loadPage(DatabaseConnection connection, BookQueryContext context, String body, int pageType, int pageDataId, int appId, int page, String key) throws Exception { throw new UnsupportedOperationException(); }

    public static Serializable loadMore(DatabaseConnection connection, BookQueryContext context, String body) throws Exception { throw new UnsupportedOperationException(); }

    public static int getBuyList(DatabaseConnection connection, String uid, int type) throws Exception { throw new UnsupportedOperationException(); }

    public static ArrayList<String> searchKeywords(DatabaseConnection connection, String keyword) throws Exception { throw new UnsupportedOperationException(); }

    public static ArrayList<Book> searchBooks(DatabaseConnection connection, BookQueryContext context, String keyword) throws Exception { throw new UnsupportedOperationException(); }

    public static int postPersonalAction(DatabaseConnection connection, String sign, int id) throws Exception { throw new UnsupportedOperationException(); }

    public static Object loadPersonalMessages(DatabaseConnection connection, BookQueryContext context, String sign, boolean renewToken, int type, int countPerPage) throws Exception { throw new UnsupportedOperationException(); }

    public static Serializable loadMessages(DatabaseConnection connection, BookQueryContext context, String sign, boolean renewToken, int type, int countPerPage) throws Exception { throw new UnsupportedOperationException(); }

    public static int checkService(DatabaseConnection connection, String scan, int verifyType) throws Exception { throw new UnsupportedOperationException(); }
}
