/*
 * Declares the course API for Retrofit: each method builds one Call that is relative to the base
 * URL. GET methods send their parameters as query strings, and POST methods as form fields,
 * because of FormUrlEncoded. Every answer is the BaseResponse envelope; a raw BaseResponse is used
 * where the data part is not read. When built through RetrofitBuilder.createApiService, every
 * request also carries the token header from InterceptorHelper.
 */
package com.valrira.mpew.net;

import com.valrira.mpew.baseclass.BaseResponse;
import com.valrira.mpew.bean.MobileHomeBean;
import com.valrira.mpew.bean.ShopCarAddData;
import com.valrira.mpew.bean.SubmitOrderBean;
import com.valrira.mpew.bean.SubmitSynCourseOrderBean;
import com.valrira.mpew.bean.SynCourseInfoBean;
import com.valrira.mpew.bean.VideoCommentBeanNew;
import com.valrira.mpew.bean.VideoDetailBean;
import com.valrira.mpew.bean.ZeroPriceCourseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The course API. Paths are relative to the base URL.
 */
public interface APIService {

    /**
     * vid is an int here but a String in postPlayEnd and postVideoLike, so callers convert between
     * the two. Both forms are sent as the same decimal text.
     */
    @FormUrlEncoded
    @POST("video/comment")
    Call<BaseResponse> submitVideoComment(@Field("vid") int vid, @Field("content") String content);

    /**
     * position and start are sent as text exactly as given; only watched is an int.
     */
    @FormUrlEncoded
    @POST("video/play_end")
    Call<BaseResponse> postPlayEnd(@Field("vid") String vid, @Field("position") String position,
                                   @Field("start") String start, @Field("watched") int watched);

    /**
     * page and page_size choose one page; the answer's page.total reports the total.
     */
    @GET("video/comments")
    Call<BaseResponse<VideoCommentBeanNew>> getVideoCommentData(@Query("vid") int vid, @Query("hot") int hot,
                                                                @Query("page") int page, @Query("page_size") int pageSize);

    @FormUrlEncoded
    @POST("cart/add")
    Call<BaseResponse<ShopCarAddData>> postAddShopCar(@Field("cid") String cid, @Field("type") int type);

    /**
     * Retrofit leaves out a form field whose value is null, so a null couponId or remark is not
     * sent at all rather than sent empty.
     */
    @FormUrlEncoded
    @POST("order/submit")
    Call<BaseResponse<SubmitOrderBean>> postSubmitOrder(@Field("cid") String cid, @Field("coupon_id") String couponId,
                                                        @Field("remark") String remark, @Field("source") int source);

    /**
     * cid and vid are both query strings, and the answer is parsed into VideoDetailBean.
     */
    @GET("course/detail")
    Call<BaseResponse<VideoDetailBean>> getVideoDeatailData(@Query("cid") String cid, @Query("vid") String vid);

    @FormUrlEncoded
    @POST("course/evaluate")
    Call<BaseResponse> commitCourseEvaluation(@Field("cid") int cid, @Field("star") int star);

    @FormUrlEncoded
    @POST("video/like")
    Call<BaseResponse> postVideoLike(@Field("vid") String vid);

    @FormUrlEncoded
    @POST("course/order_free")
    Call<BaseResponse> postCourseOrder(@Field("cid") int cid);

    @FormUrlEncoded
    @POST("course/verify")
    Call<BaseResponse> postCourseVerify(@Field("cid") int cid, @Field("token") String token, @Field("code") String code);

    /**
     * Both home calls pass token and csrf_token as query values, in addition to the token header
     * the interceptor adds. The second call only adds index; a null query value is omitted by
     * Retrofit.
     */
    @GET("home")
    Call<BaseResponse<MobileHomeBean>> getMobileHomeAndToken(@Query("id") String id, @Query("token") String token,
                                                             @Query("csrf_token") String csrfToken);

    @GET("home")
    Call<BaseResponse<MobileHomeBean>> getMobileHomeWithIndexAndToken(@Query("id") String id, @Query("index") String index,
                                                                      @Query("token") String token,
                                                                      @Query("csrf_token") String csrfToken);

    /**
     * The data part is a bare JSON array, so the type is a List of DataEntity rather than
     * ZeroPriceCourseBean itself.
     */
    @GET("course/zero_price")
    Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> getFreeChapter();

    /**
     * offer is an int field sent with the order id and an optional coupon id.
     */
    @FormUrlEncoded
    @POST("order/pay")
    Call<BaseResponse> postPayOrderQuickly(@Field("order_id") String orderId, @Field("offer") int offer,
                                           @Field("coupon_id") String couponId);

    @FormUrlEncoded
    @POST("sync/order")
    Call<BaseResponse<SubmitSynCourseOrderBean>> submitPostStepBuy(@Field("price_id") String priceId);

    @GET("sync/course")
    Call<BaseResponse<SynCourseInfoBean>> getSynCourseData(@Query("subject_id") int subjectId, @Query("version_id") int versionId,
                                                           @Query("grade_id") int gradeId);
}
