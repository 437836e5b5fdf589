// Stand-in backend server (no published backend can be had): shipping addresses, articles and their comments, schemes.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shipping addresses are the table "addresses" (addressId, uid, trueName, mobile, areaId,
 * addressInfo, userZip, IDCard, status 1 = the default, addTime); the district an areaId names is
 * a row of "areas" (areaId, areaName "province city district", the ids of the app's json.json
 * asset). Articles are "articles" (artcleId, uid = author, title, context = HTML, videoUrl, thumUrl,
 * img, shareUrl, publishTime, zy); their comments are rows of "comments" with type 1 and oid = the
 * article (commentSaveV2.htm of {@link GroupEndpoints} saves them), liked through zanclick.htm
 * with type 2 and id = the comment; a comment whose user is gone comes without sendUser.
 * <p>
 * Parameters: address.htm (uid); address_save.htm (uid, areaId, trueName, zip, areaInfo, mobile,
 * idCard, addressId when an address is changed); setDefaultAddress.htm (uid, addressId);
 * address_del.htm (mulitId: address ids joined by commas); artcleInfoV2.htm (artcleId);
 * commentListV2.htm (artcleId, currentPage, uid).
 * <p>
 * Schemes are "schemes" (sid, mid = the category, metaName, uid = author, title, zy, img,
 * tj_resion, shareUrl, shareImg, readNum, tasks [{tid, title, zy, type, img}], suggests = aids of
 * "suggests"); a suggestion is "suggests" (aid, type: 4 an article whose artcleId is aid, 5 the
 * reading list, else a page of its own; title, zy, articleImg, context, videoUrl, videoImg,
 * recipe = artcleIds of "articles"); a scheme's reading list is its field reading (artcleIds),
 * answered by artcleList.htm (sid). What a user adds to his plan for today is "todayPlans" (uid,
 * fenlei 1 scheme tasks / 2 a suggestion's recipes, sid, item = tid or artcleId, addTime).
 * getSchemeList.htm (uid, currentPage) pages every scheme, schemeList.htm (mid, currentPage) those
 * of a category; getSchemeInfo.htm (sid, uid); getSuggestInfo.htm (aid, type); addTodayPlan.htm
 * (uid, fenlei, sid, mid = tids joined by commas for fenlei 1, aid = artcleIds for fenlei 2).
 * <p>
 * A scheme file sent in a letter is "scheduleFiles" (sfid, uid = author, title, context,
 * videoUrl, thumUrl, shareUrl): scheduleFileInfo.htm (sfid) answers it as an article; its
 * comments are those of commentListV2.htm with artcleId = sfid. Topics are "subjects" (mid, mName,
 * title, img, artcleId, zy, width, heigth): meteDateListV2.htm (type, currentPage). Coupons are
 * "coupons" (couponInfoId, uid, couponSn, status 0 unused / 1 used, addTime, couponId,
 * couponName, couponAmount, couponOrderAmount, couponBeginTime, couponEndTime):
 * getCouponOrderCount.htm (uid, orderPrice) lists the unused ones of the user whose
 * couponOrderAmount the order price reaches. A user's review of an
 * ordered item is "evaluates" (evaluatesId, uid, ofid, goodsId, evaluatesGoodsSpec, evauatesInfo,
 * evaluatesDescription, evaluatesService, evaluatesShip, aids, addTime): saveEvaluates.htm takes
 * those fields, aids once per photo.
 */
public final class ShopEndpoints {

    /** Comments on one page of commentListV2.htm. */
    static final int COMMENT_PAGE_SIZE = 10;

    private ShopEndpoints() {
    }

    static void register(StubServer server) {
        server.add("address.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return addresses(request);
            }
        });
        server.add("address_save.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveAddress(request);
            }
        });
        server.add("setDefaultAddress.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return setDefaultAddress(request);
            }
        });
        server.add("address_del.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return deleteAddresses(request);
            }
        });
        server.add("artcleInfoV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return article(request);
            }
        });
        server.add("commentListV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return articleComments(request);
            }
        });
        registerSchemes(server);
        server.add("scheduleFileInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return scheduleFile(request);
            }
        });
        server.add("meteDateListV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return subjects(request);
            }
        });
        server.add("getCouponOrderCount.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return coupons(request);
            }
        });
    }

    static void registerSchemes(StubServer server) {
        StubServer.Endpoint list = new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return schemes(request);
            }
        };
        server.add("getSchemeList.htm", list);
        server.add("schemeList.htm", list);
        server.add("getSchemeInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return scheme(request);
            }
        });
        server.add("getSuggestInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return suggestion(request);
            }
        });
        server.add("artcleList.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return readingList(request);
            }
        });
        server.add("addTodayPlan.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return addTodayPlan(request);
            }
        });
        server.add("saveEvaluates.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveReview(request);
            }
        });
    }

    static Map<String, Object> saveReview(Request request) {
        long uid = request.uid();
        if (request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        if (request.param("evauatesInfo", "").trim().isEmpty()) {
            return StubServer.fail("评价内容不能为空");
        }
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("uid", uid);
        for (String field : new String[]{"ofid", "goodsId", "evaluatesGoodsSpec", "evauatesInfo"}) {
            review.put(field, request.param(field, ""));
        }
        for (String field : new String[]{"evaluatesDescription", "evaluatesService", "evaluatesShip"}) {
            review.put(field, request.number(field, 0));
        }
        review.put("aids", request.values("aids"));
        review.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.store.insert("evaluates", "evaluatesId", review);
        return StubServer.ok("评价成功");
    }

    // ---- shipping addresses ----

    static Map<String, Object> addresses(Request request) {
        long uid = request.uid();
        Map<String, Object> user = request.store.find("users", "uid", uid);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> address : request.store.findAll("addresses", "uid", uid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("addTime", address.get("addTime"));
            item.put("addressId", Store.text(address.get("addressId")));
            item.put("addressInfo", address.get("addressInfo"));
            Map<String, Object> areaRow = request.store.find("areas", "areaId", address.get("areaId"));
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("areaId", Store.text(address.get("areaId")));
            area.put("areaName", areaRow == null ? "" : areaRow.get("areaName"));
            item.put("area", area);
            item.put("IDCard", address.get("IDCard"));
            item.put("mobile", address.get("mobile"));
            item.put("trueName", address.get("trueName"));
            item.put("userZip", address.get("userZip"));
            item.put("status", Store.number(address.get("status")));
            Map<String, Object> owner = new LinkedHashMap<>();
            owner.put("userId", uid);
            owner.put("userName", user.get("username"));
            item.put("user", owner);
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("addressList", list);
        return StubServer.ok("", body);
    }

    static Map<String, Object> saveAddress(Request request) {
        long uid = request.uid();
        if (request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        if (request.store.find("areas", "areaId", request.param("areaId", "")) == null) {
            return StubServer.fail("请选择所在地区");
        }
        String addressId = request.param("addressId", "");
        Map<String, Object> address = addressId.isEmpty() ? null : request.store.find("addresses", "addressId", addressId);
        if (!addressId.isEmpty() && (address == null || !Store.same(address.get("uid"), uid))) {
            return StubServer.fail("地址不存在");
        }
        boolean added = address == null;
        if (added) {
            address = new LinkedHashMap<>();
            address.put("uid", uid);
            address.put("status", 0);
            address.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        address.put("trueName", request.param("trueName", ""));
        address.put("mobile", request.param("mobile", ""));
        address.put("areaId", Long.parseLong(request.param("areaId")));
        address.put("addressInfo", request.param("areaInfo", ""));
        address.put("userZip", request.param("zip", ""));
        address.put("IDCard", request.param("idCard", ""));
        if (added) {
            request.store.insert("addresses", "addressId", address);
        }
        return StubServer.okValue("保存成功", Store.text(address.get("addressId")));
    }

    static Map<String, Object> setDefaultAddress(Request request) {
        long uid = request.uid();
        Map<String, Object> chosen = request.store.find("addresses", "addressId", request.param("addressId", ""));
        if (chosen == null || !Store.same(chosen.get("uid"), uid)) {
            return StubServer.fail("地址不存在");
        }
        for (Map<String, Object> address : request.store.findAll("addresses", "uid", uid)) {
            address.put("status", address == chosen ? 1 : 0);
        }
        return StubServer.ok("设置成功");
    }

    static Map<String, Object> deleteAddresses(Request request) {
        int deleted = 0;
        for (String id : request.param("mulitId", "").split(",")) {
            if (!id.trim().isEmpty()) {
                deleted += request.store.delete("addresses", "addressId", id.trim());
            }
        }
        return deleted > 0 ? StubServer.ok("删除成功") : StubServer.fail("地址不存在");
    }

    // ---- articles ----

    static Map<String, Object> article(Request request) {
        Map<String, Object> article = request.store.find("articles", "artcleId", request.param("artcleId", ""));
        if (article == null) {
            return StubServer.fail("文章不存在");
        }
        Map<String, Object> author = request.store.find("users", "uid", article.get("uid"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("artcleId", Store.number(article.get("artcleId")));
        body.put("title", article.get("title"));
        body.put("context", article.get("context"));
        body.put("img", article.get("img"));
        body.put("videoUrl", text(article, "videoUrl"));
        body.put("thumUrl", text(article, "thumUrl"));
        body.put("shareUrl", article.get("shareUrl"));
        body.put("publishTime", article.get("publishTime"));
        body.put("zy", article.get("zy"));
        body.put("userId", Store.number(article.get("uid")));
        body.put("userName", author == null ? "" : author.get("trueName"));
        body.put("user_img", author == null ? "" : author.get("user_img"));
        body.put("remark", author == null ? "" : author.get("remark"));
        body.put("hfNum", articleCommentRows(request.store, article.get("artcleId")).size());
        body.put("goods", new ArrayList<Object>());
        return StubServer.ok("", body);
    }

    static Map<String, Object> articleComments(Request request) {
        String artcleId = request.param("artcleId", "");
        long uid = request.uid();
        List<Object> objs = new ArrayList<>();
        for (Map<String, Object> comment : articleCommentRows(request.store, artcleId)) {
            Map<String, Object> user = request.store.find("users", "uid", comment.get("uid"));
            Map<String, Object> sendUser = new LinkedHashMap<>();
            sendUser.put("userImg", user == null ? "" : user.get("user_img"));
            sendUser.put("userName", user == null ? "" : user.get("trueName"));
            int zanNum = 0;
            int zanStatus = 0;
            for (Map<String, Object> zan : request.store.findAll("zans", "id", comment.get("cid"))) {
                if (Store.same(zan.get("type"), "2")) {
                    zanNum++;
                    if (Store.same(zan.get("uid"), uid)) {
                        zanStatus = 1;
                    }
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", Store.number(comment.get("cid")));
            item.put("content", comment.get("content"));
            item.put("time", comment.get("time"));
            item.put("zanNum", zanNum);
            item.put("zanStatus", zanStatus);
            if (user != null) {
                item.put("sendUser", sendUser);
            }
            objs.add(0, item);
        }
        return StubServer.ok("", StubServer.page(objs, request.number("currentPage", 1), COMMENT_PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> scheduleFile(Request request) {
        Map<String, Object> file = request.store.find("scheduleFiles", "sfid", request.param("sfid", ""));
        if (file == null) {
            return StubServer.fail("方案不存在");
        }
        Map<String, Object> author = request.store.find("users", "uid", file.get("uid"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("artcleId", Store.number(file.get("sfid")));
        body.put("title", file.get("title"));
        body.put("context", file.get("context"));
        body.put("videoUrl", text(file, "videoUrl"));
        body.put("thumUrl", text(file, "thumUrl"));
        body.put("shareUrl", text(file, "shareUrl"));
        body.put("userId", Store.number(file.get("uid")));
        body.put("userName", author == null ? "" : author.get("trueName"));
        body.put("user_img", author == null ? "" : author.get("user_img"));
        body.put("remark", author == null ? "" : author.get("remark"));
        body.put("hfNum", articleCommentRows(request.store, file.get("sfid")).size());
        body.put("goods", new ArrayList<Object>());
        return StubServer.ok("", body);
    }

    // ---- topics and coupons ----

    static Map<String, Object> subjects(Request request) {
        List<Object> objs = new ArrayList<Object>(request.store.rows("subjects"));
        return StubServer.ok("", StubServer.page(objs, request.number("currentPage", 1), COMMENT_PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> coupons(Request request) {
        List<Object> list = new ArrayList<>();
        double orderPrice = Double.parseDouble(request.param("orderPrice", "0"));
        for (Map<String, Object> row : request.store.findAll("coupons", "uid", request.uid())) {
            if (Store.number(row.get("status")) != 0 || Double.parseDouble(Store.text(row.get("couponOrderAmount"))) > orderPrice) {
                continue;
            }
            Map<String, Object> coupon = new LinkedHashMap<>();
            for (String field : new String[]{"couponId", "couponName", "couponAmount", "couponOrderAmount",
                    "couponBeginTime", "couponEndTime"}) {
                coupon.put(field, row.get(field));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("couponInfoId", Store.number(row.get("couponInfoId")));
            item.put("couponSn", row.get("couponSn"));
            item.put("status", 0);
            item.put("addTime", row.get("addTime"));
            item.put("coupon", coupon);
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("couponInfosList", list);
        return StubServer.ok("", body);
    }

    // ---- schemes ----

    static Map<String, Object> schemes(Request request) {
        String mid = "schemeList.htm".equals(request.endpoint) ? request.param("mid", "") : null;
        List<Object> objs = new ArrayList<>();
        for (Map<String, Object> scheme : request.store.rows("schemes")) {
            if (mid != null && !Store.same(scheme.get("mid"), mid)) {
                continue;
            }
            Map<String, Object> author = request.store.find("users", "uid", scheme.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", Store.number(scheme.get("sid")));
            item.put("title", scheme.get("title"));
            item.put("zy", scheme.get("zy"));
            item.put("img", scheme.get("img"));
            item.put("metaName", scheme.get("metaName"));
            item.put("readNum", Store.number(scheme.get("readNum")));
            item.put("use", planUsers(request.store, scheme.get("sid")).size());
            item.put("author_name", author == null ? "" : author.get("trueName"));
            item.put("author_img", author == null ? "" : author.get("user_img"));
            item.put("author_title", author == null ? "" : author.get("title"));
            objs.add(item);
        }
        return StubServer.ok("", StubServer.page(objs, request.number("currentPage", 1), COMMENT_PAGE_SIZE, "rows", "objs"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> scheme(Request request) {
        Map<String, Object> scheme = request.store.find("schemes", "sid", request.param("sid", ""));
        if (scheme == null) {
            return StubServer.fail("方案不存在");
        }
        long uid = request.uid();
        Map<String, Object> author = request.store.find("users", "uid", scheme.get("uid"));
        Map<String, Object> sendUser = new LinkedHashMap<>();
        sendUser.put("uid", Store.number(scheme.get("uid")));
        sendUser.put("trueName", author == null ? "" : author.get("trueName"));
        sendUser.put("title", author == null ? "" : author.get("title"));
        sendUser.put("userImg", author == null ? "" : author.get("user_img"));
        sendUser.put("info", author == null ? "" : author.get("remark"));
        sendUser.put("word", scheme.get("metaName"));
        List<Object> tasks = new ArrayList<>();
        for (Map<String, Object> task : (List<Map<String, Object>>) scheme.get("tasks")) {
            Map<String, Object> item = new LinkedHashMap<>(task);
            item.put("tid", Store.text(task.get("tid")));
            item.put("isGou", 0);
            item.put("status", inPlan(request.store, uid, "1", scheme.get("sid"), task.get("tid")) ? 1 : 0);
            item.put("isFinish", 0);
            tasks.add(item);
        }
        List<Object> suggests = new ArrayList<>();
        for (Object aid : (List<Object>) scheme.get("suggests")) {
            Map<String, Object> suggest = request.store.find("suggests", "aid", aid);
            if (suggest != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", Store.number(suggest.get("type")));
                item.put("aid", Store.text(suggest.get("aid")));
                item.put("title", suggest.get("title"));
                item.put("zy", suggest.get("zy"));
                item.put("articleImg", suggest.get("articleImg"));
                suggests.add(item);
            }
        }
        List<Object> imgs = new ArrayList<>();
        List<Object> users = planUsers(request.store, scheme.get("sid"));
        for (Object user : users) {
            Map<String, Object> row = request.store.find("users", "uid", user);
            imgs.add(row == null ? "" : row.get("user_img"));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("sid", Store.number(scheme.get("sid")));
        body.put("title", scheme.get("title"));
        body.put("zy", scheme.get("zy"));
        body.put("tj_resion", scheme.get("tj_resion"));
        body.put("shareUrl", scheme.get("shareUrl"));
        body.put("shareImg", scheme.get("shareImg"));
        body.put("finishNum", users.size());
        body.put("sendUser", sendUser);
        body.put("tasks", tasks);
        body.put("suggests", suggests);
        body.put("imgs", imgs);
        return StubServer.ok("", body);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> suggestion(Request request) {
        Map<String, Object> suggest = request.store.find("suggests", "aid", request.param("aid", ""));
        if (suggest == null) {
            return StubServer.fail("内容不存在");
        }
        List<Object> recipe = new ArrayList<>();
        Object recipes = suggest.get("recipe");
        for (Object artcleId : recipes == null ? new ArrayList<Object>() : (List<Object>) recipes) {
            Map<String, Object> article = request.store.find("articles", "artcleId", artcleId);
            if (article != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("aid", Store.text(article.get("artcleId")));
                item.put("title", article.get("title"));
                item.put("img", article.get("img"));
                item.put("zy", article.get("zy"));
                item.put("readNum", 0);
                item.put("isGou", false);
                recipe.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("title", suggest.get("title"));
        body.put("zy", suggest.get("zy"));
        body.put("context", text(suggest, "context"));
        body.put("videoUrl", text(suggest, "videoUrl"));
        body.put("videoImg", text(suggest, "videoImg"));
        body.put("shareUrl", text(suggest, "shareUrl"));
        body.put("shareImg", text(suggest, "shareImg"));
        body.put("recipe", recipe);
        return StubServer.ok("", body);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readingList(Request request) {
        Map<String, Object> scheme = request.store.find("schemes", "sid", request.param("sid", ""));
        if (scheme == null) {
            return StubServer.fail("方案不存在");
        }
        List<Object> objs = new ArrayList<>();
        Object reading = scheme.get("reading");
        for (Object artcleId : reading == null ? new ArrayList<Object>() : (List<Object>) reading) {
            Map<String, Object> article = request.store.find("articles", "artcleId", artcleId);
            if (article == null) {
                continue;
            }
            Map<String, Object> author = request.store.find("users", "uid", article.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("artcleId", Store.number(article.get("artcleId")));
            item.put("title", article.get("title"));
            item.put("zy", article.get("zy"));
            item.put("img", article.get("img"));
            item.put("pushTime", text(article, "publishTime").length() >= 10 ? text(article, "publishTime").substring(0, 10) : "");
            item.put("meteDatas", scheme.get("metaName"));
            item.put("userId", Store.number(article.get("uid")));
            item.put("userName", author == null ? "" : author.get("trueName"));
            item.put("user_img", author == null ? "" : author.get("user_img"));
            item.put("hfNum", articleCommentRows(request.store, article.get("artcleId")).size());
            item.put("videoExist", text(article, "videoUrl").isEmpty() ? 0 : 1);
            objs.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("objs", objs);
        return StubServer.ok("", body);
    }

    static Map<String, Object> addTodayPlan(Request request) {
        long uid = request.uid();
        if (request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        String fenlei = request.param("fenlei", "1");
        String items = "2".equals(fenlei) ? request.param("aid", "") : request.param("mid", "");
        String sid = request.param("sid", "");
        int added = 0;
        for (String item : items.split(",")) {
            item = item.trim();
            if (item.isEmpty() || inPlan(request.store, uid, fenlei, sid, item)) {
                continue;
            }
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("uid", uid);
            plan.put("fenlei", fenlei);
            plan.put("sid", sid);
            plan.put("item", item);
            plan.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            request.store.insert("todayPlans", null, plan);
            added++;
        }
        return added > 0 ? StubServer.ok("已添加到今日计划") : StubServer.fail("已在今日计划中");
    }

    private static boolean inPlan(Store store, long uid, String fenlei, Object sid, Object item) {
        for (Map<String, Object> plan : store.findAll("todayPlans", "uid", uid)) {
            if (Store.same(plan.get("fenlei"), fenlei) && Store.same(plan.get("sid"), sid)
                    && Store.same(plan.get("item"), item)) {
                return true;
            }
        }
        return false;
    }

    /** The users who added a task of the scheme to their plan, each once. */
    private static List<Object> planUsers(Store store, Object sid) {
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> plan : store.findAll("todayPlans", "sid", sid)) {
            if (Store.same(plan.get("fenlei"), "1") && !users.contains(Store.text(plan.get("uid")))) {
                users.add(Store.text(plan.get("uid")));
            }
        }
        return users;
    }

    private static List<Map<String, Object>> articleCommentRows(Store store, Object artcleId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : store.findAll("comments", "oid", Store.text(artcleId))) {
            if (Store.same(comment.get("type"), "1")) {
                found.add(comment);
            }
        }
        return found;
    }

    private static String text(Map<String, Object> row, String field) {
        return Store.text(row.get(field));
    }
}
