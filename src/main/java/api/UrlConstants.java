/*
 * Holds the HTTP endpoint addresses the client calls, as string constants grouped by feature under
 * the headings in the comments. Fields of an interface are implicitly public, static and final, so
 * code reads them as UrlConstants.name or, by implementing the interface, by bare name. Nothing
 * here builds, encodes or sends a request; query parameters and bodies are left to callers.
 */
package api;

/**
 * A class that implements this interface gets every constant in scope without the UrlConstants
 * prefix.
 */
public interface UrlConstants {
    String goodsCartUrl="http://app-server.example/json/goods_cart5.htm";
    /**
     * pointsUrl and shareArticleUrl sit under the user path rather than the json path used by most
     * entries here.
     */
    String pointsUrl="http://app-server.example/user/points.htm";
    /**
     * Temporary image uploads and comment image uploads (uploadCommentImgUrl) are separate
     * endpoints.
     */
    String uploadTempImgUrl="http://app-server.example/json/user/uploadTempImg.htm";
    String nutritionUrl="http://app-server.example/json/yingyang.htm";
    String nutritionHomeUrl="http://app-server.example/json/yyHome.htm";
    String shareArticleUrl="http://app-server.example/user/share_article.htm";

    /*收藏api*/
    String addCollectionUrl="http://app-server.example/json/addCollection.htm";
    String userCollectionUrl="http://app-server.example/json/userCollection.htm";

    /*关注api*/
    String addFollowUrl="http://app-server.example/json/addFollow.htm";
    String cancelFollowUrl="http://app-server.example/json/cancelFollow.htm";
    /*点赞*/
    String saveRecommendUrl="http://app-server.example/json/saveRecommend.htm";
    /**
     * Although placed under the like heading, this is a separate constant from saveRecommendUrl
     * and is not derived from it.
     */
    String removeCollectionUrl="http://app-server.example/json/removeCollection.htm";
    /*分享*/
    String shareCountUrl="http://app-server.example/json/shareCount.htm";
    String voteInfoUrl = "http://app-server.example/json/voteInfo.htm";
    String voteUrl = "http://app-server.example/json/vote.htm";
    String specialSubjectPageUrl = "http://192.168.1.116:32768/m_shoppingSpecialSubjectPage.html";

    /**
     * baseJsonUrl has no trailing slash, so a path appended to it must begin with one: baseJsonUrl
     * + "/goods.htm" equals goodsUrl.
     */
    String baseJsonUrl = "http://app-server.example/json";
    /**
     * baseUrl ends with a slash, so appended paths must not start with one: baseUrl +
     * "json/goods.htm" also equals goodsUrl, while "/json/goods.htm" would give a double slash.
     */
    String baseUrl = "http://app-server.example/";
    /**
     * couponUrl and orderUrl add a buyer segment, i.e. baseJsonUrl + "/buyer/coupon.htm" and
     * baseJsonUrl + "/buyer/order.htm".
     */
    String couponUrl = "http://app-server.example/json/buyer/coupon.htm";
    String orderUrl = "http://app-server.example/json/buyer/order.htm";

    /**
     * 安卓获取商品的详细信息  接口
     */
    String goodsUrl = "http://app-server.example/json/goods.htm";
    String propertyUrl = "http://app-server.example/json/getPorperty.htm";//商家在售宝贝的属性

    //商品参数
    String goodsParamUrl = "http://app-server.example/json/goodsParam.htm";
    //商品评价
    String evaluatesUrl = "http://app-server.example/json/getEvaluates.htm";
    //商品定制信息
    String goodsCustomInfoUrl = "http://app-server.example/json/GoodsCustomInfo.htm";

    //加入购物车
    String addGoodsCartUrl = "http://app-server.example/json/add_goods_cart.htm";

    /***************************************************
     * 营养站点
     ********************************************/
      //营养站点首页
    String  nutritionSiteUrl= "http://www.nutrition-site.example";

    //"我的"中间页面
    String mineUrl="http://app-server.example/json/getMine.htm";

    /***
     * 大家都在搜
     */
    String hotSearchUrl = "http://app-server.example/json/hotSearch.htm";

    /**************************************************
     * 版本信息
     ***************************************************/

     String versionUrl = "http://app-server.example/json/version.htm";
     /**
      * Both version endpoints exist side by side; which one is queried is chosen by the caller.
      */
     String versionV2Url = "http://app-server.example/json/versionV2.htm";

    /*************************************** 商品评价 ********************************************/
    //我要评价
    String saveEvaluatesUrl = "http://app-server.example/json/saveEvaluates.htm";

    /*---------------------------------------经组团---------------------*/
      //经组团首页
     String  gztHomeUrl="http://app-server.example/json/gztHome.htm" ;

    /*---------------------------------------育儿攻略---------------------*/
    String  articleListUrl="http://app-server.example/json/artcleList.htm" ;
    String uploadCommentImgUrl = "http://app-server.example/json/uploadCommentImg.htm";

    /*---------------------------------------智能问答---------------------*/
    String questionUrl = "http://app-server.example/json/getQuestion.htm";
    /**
     * questionSubmitUrl and questionFailUrl map to paths spelled questionqSubmit and
     * questionqFail, so the constant names do not match the server paths letter for letter.
     */
    String questionSubmitUrl = "http://app-server.example/json/questionqSubmit.htm";
    String questionViewUrl = "http://app-server.example/json/questionView.htm";
    String questionFailUrl = "http://app-server.example/json/questionqFail.htm";


    /*---------------------------------------育儿管家---------------------*/
    // 获取所有的规则
    String meteDateListUrl = "http://app-server.example/json/meteDateList.htm";
    //更新/保存个人的规则
    String setupMeteDateUrl = "http://app-server.example/json/setupMeteDate.htm";
    //是否已经设置
    String findMeteByUserUrl = "http://app-server.example/json/findMeteByUser.htm";

}
