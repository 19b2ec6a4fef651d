package com.evvatec.tsxz.customview.wheelview;

/**
 * The places the birthplace wheels offer: provinces, their cities (CITIES[province]) and the
 * counties of each city (COUNTIES[province][city]). A short list: every province has three cities
 * and every city three counties, so an index kept by one wheel stays valid when another moves.
 */
public class AddressData {

	public static final String[] PROVINCES = { "四川省", "西藏自治区", "云南省", "青海省", "广东省", "浙江省" };

	public static final String[][] CITIES = {
			{ "成都市", "绵阳市", "乐山市" },
			{ "拉萨市", "日喀则市", "林芝市" },
			{ "昆明市", "大理白族自治州", "丽江市" },
			{ "西宁市", "海东市", "海西蒙古族藏族自治州" },
			{ "广州市", "深圳市", "珠海市" },
			{ "杭州市", "宁波市", "温州市" } };

	public static final String[][][] COUNTIES = {
			{ { "锦江区", "青羊区", "武侯区" }, { "涪城区", "游仙区", "江油市" }, { "市中区", "五通桥区", "峨眉山市" } },
			{ { "城关区", "堆龙德庆区", "达孜区" }, { "桑珠孜区", "南木林县", "江孜县" }, { "巴宜区", "工布江达县", "波密县" } },
			{ { "五华区", "盘龙区", "官渡区" }, { "大理市", "祥云县", "宾川县" }, { "古城区", "玉龙纳西族自治县", "永胜县" } },
			{ { "城东区", "城中区", "城西区" }, { "乐都区", "平安区", "互助土族自治县" }, { "德令哈市", "格尔木市", "乌兰县" } },
			{ { "越秀区", "天河区", "海珠区" }, { "福田区", "罗湖区", "南山区" }, { "香洲区", "斗门区", "金湾区" } },
			{ { "上城区", "西湖区", "滨江区" }, { "海曙区", "江北区", "鄞州区" }, { "鹿城区", "龙湾区", "瓯海区" } } };
}
