package com.evvatec.tsxz.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each list the server sends parses into its bean, lists of inner Msg objects included.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanParsingTest {

	private static String answer(String action, String... params) {
		return Backend.post(action, params).toJSONString();
	}

	@Test
	public void listAnswersParseIntoTheirBeans() {
		GetRouteListBean stages = JSON.parseObject(answer("Way/getRouteList", "wayid", "51"), GetRouteListBean.class);
		assertEquals("成都—雅安", stages.getMsg().get(0).getBeginroutename());
		assertEquals("1", stages.getMsg().get(0).getDaynum());

		GetWayBookBean book = JSON.parseObject(answer("Way/getWayBook", "wayid", "51"), GetWayBookBean.class);
		assertEquals("成都—雅安", book.getMsg().get(0).getBeginroutename());

		GetCompanyBean companies = JSON.parseObject(answer("Way/getBindCompany", "routeid", "501"), GetCompanyBean.class);
		assertFalse(companies.getMsg().get(0).getCompanyname().isEmpty());

		GetLiveListBean lives = JSON.parseObject(answer("Live/getLiveList", "page", "1"), GetLiveListBean.class);
		assertFalse(lives.getMsg().get(0).getLivecontent().isEmpty());

		Backend.post("User/updateLocation", "userid", "1", "lat", "30.6586", "lng", "104.0647");
		GetNearlyFriBean riders = JSON.parseObject(answer("User/getNearlyFri", "userid", "1"), GetNearlyFriBean.class);
		assertFalse(riders.getMsg().get(0).getNickname().isEmpty());
	}
}
