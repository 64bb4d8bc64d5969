/*
 * Maps a shop trade record: buyer, receiver, payment, refund and shipping data sit in public
 * fields, and nested static classes describe coupons, pickup details, order lines and promotions.
 * Money amounts are doubles and most timestamps are Dates, though fetch_time is a String.
 * sub_trades holds further TradeInfo objects, so one trade can form a tree of trades.
 */
package com.jaltaren.loseweight.net.module.request;

import java.util.Date;
import java.util.List;

/**
 * Field names are snake_case; any serializer that binds keys to field names depends on them, so
 * renaming a field changes the key it maps to.
 */
public class TradeInfo {
    public double adjust_fee;
    public String buyer_area;
    public int buyer_id;
    public String buyer_message;
    public String buyer_nick;
    public int buyer_type;
    public Date consign_time;
    public List<CouponDetailsEntity> coupon_details;
    public Date created;
    public double discount_fee;
    public int feedback;
    public FetchDetailEntity fetch_detail;
    public int handled;
    public int num;
    public int num_iid;
    /**
     * Each OrdersEntity is one order line with its own price, payment and promotion details.
     */
    public List<OrdersEntity> orders;
    /**
     * Holds several outer trade numbers as strings, separate from the single outer_tid.
     */
    public List<String> out_trade_no;
    public String outer_tid;
    public int outer_user_id;
    public String pay_type;
    public double payment;
    public Date payTime;
    public String pic_path;
    public String pic_thumb_path;
    public double post_fee;
    public double price;
    public double profit;
    public List<PromotionDetailsEntity> promotion_details;
    public String receiver_address;
    public String receiver_city;
    public String receiver_district;
    public String receiver_mobile;
    public String receiver_name;
    public String receiver_state;
    public String receiver_zip;
    public String refund_state;
    public double refunded_fee;
    public String relation_type;
    public List<String> relations;
    public int seller_flag;
    public String shipping_type;
    public Date sign_time;
    public String status;
    /**
     * Recursive: each sub-trade is a full TradeInfo, so code walking trades must handle nesting,
     * and the list is null unless it is set.
     */
    public List<TradeInfo> sub_trades;
    public String title;
    public double total_fee;
    public String trade_memo;
    public String type;
    public Date update_time;
    public int weixin_user_id;
    public String tid;

    /**
     * The nested classes are static, so they can be created without a TradeInfo instance.
     */
    public static class CouponDetailsEntity {
        public String coupon_condition;
        public String coupon_content;
        public String coupon_description;
        public int coupon_id;
        public String coupon_name;
        public String coupon_type;
        public double discount_fee;
        public Date used_at;
    }

    public static class FetchDetailEntity {
        /**
         * Unlike the other time fields, fetch_time is held as a String and is not parsed.
         */
        public String fetch_time;
        public String fetcher_mobile;
        public String fetcher_name;
        public String shop_address;
        public String shop_city;
        public String shop_district;
        public String shop_mobile;
        public String shop_name;
        public String shop_state;
    }

    public static class OrdersEntity {

        public List<BuyerMessagesEntity> buyer_messages;
        public double discount_fee;
        public double fenxiao_payment;
        public double fenxiao_price;
        public String item_refund_state;
        public int item_type;
        public int num;
        public int num_iid;
        public int oid;
        public List<OrderPromotionDetailsEntity> order_promotion_details;
        public String outer_item_id;
        public String outer_sku_id;
        public double payment;
        public String pic_path;
        public String pic_thumb_path;
        public double price;
        public String seller_nick;
        public int sku_id;
        public String sku_properties_name;
        public String sku_unique_code;
        public String state_str;
        public String title;
        public double total_fee;

        /**
         * Messages the buyer attached to this order line, each as a content and title pair.
         */
        public static class BuyerMessagesEntity {
            public String content;
            public String title;
        }

        /**
         * Promotions applied to this single order line, separate from the trade-level
         * promotion_details.
         */
        public static class OrderPromotionDetailsEntity {
            public Date apply_at;
            public double discount_fee;
            public String promotion_name;
            public String promotion_type;
        }
    }

    public static class PromotionDetailsEntity {
        public double discount_fee;
        public String promotion_condition;
        public int promotion_id;
        public String promotion_name;
        public String promotion_type;
        public Date used_at;
    }
}
