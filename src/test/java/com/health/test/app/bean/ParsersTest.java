package com.health.test.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The bean parsers' rules and error paths, on the JSON forms the server sends. */
public class ParsersTest {

	private static final String NUTRIENTS = "\"vitaminE\":1,\"carbohydrate\":2,\"cholesterin\":3,\"vitaminC\":4,"
			+ "\"fat\":5,\"iron\":6,\"ga\":7,\"nicotinicacid\":8,\"vitaminB2\":9,\"na\":10,\"watercontent\":11,"
			+ "\"vitaminB1\":12,\"protein\":13,\"dietaryfiber\":14,\"vitaminA\":15,\"energy\":16,\"xin\":17,"
			+ "\"vitaminB6\":18,\"vitaminD\":19,\"yesuan\":20";

	@Test
	public void foodListsSkipCategoryOneAndFailWholeOnABadElement() throws Exception {
		FoodList categories = FoodList.parse("[{\"id\":1,\"name\":\"全部\"},{\"id\":2,\"name\":\"谷薯类\"}]");
		assertEquals(1, categories.getFoodlist().size());
		assertEquals("谷薯类", categories.getFoodlist().get(0).getTitle());
		assertEquals(Food.FOOD_CATEGORY, categories.getFoodlist().get(0).getType());
		try {
			FoodList.parse("[{\"id\":2,\"name\":\"a\"},{\"name\":\"no id\"}]");
			fail();
		} catch (JSONException expected) {
		}

		Food item = FoodList.parseFoodItem("{\"data\":[{\"id\":11,\"name\":\"大米\"," + NUTRIENTS + "}]}")
				.getFoodlist().get(0);
		assertEquals(Food.FOOD_ITEM, item.getType());
		assertEquals(16, item.getEnergy(), 0);
		assertEquals(17, item.getXin(), 0);
		assertEquals(100, item.getNumber());
		try {
			FoodList.parseFoodItem("{\"data\":[{\"id\":11,\"name\":\"大米\"}]}");
			fail();
		} catch (JSONException expected) {
		}
		assertEquals("黄豆", FoodList.parseSuggestFoodItem("{\"data\":[{\"id\":31,\"name\":\"黄豆\"}]}")
				.getFoodlist().get(0).getName());
	}

	@Test
	public void pagedListsKeepCountsAndTheEntriesBeforeABadOne() throws Exception {
		String page = "{\"totalCount\":13,\"pageSize\":10,\"value\":[{\"id\":1,\"smalltile\":\"孕1周\",\"title\":\"t\","
				+ "\"name\":\"n\",\"description\":\"d\",\"week\":3},{\"id\":2}]}";
		DailyBasicsList daily = DailyBasicsList.parse(page);
		assertEquals(13, daily.getTotalCount());
		assertEquals(10, daily.getPageSize());
		assertEquals(1, daily.getDailyBasicslist().size());
		assertEquals("t", daily.getDailyBasicslist().get(0).getTitle());
		assertEquals("孕1周", daily.getDailyBasicslist().get(0).getShortTitle());
		assertEquals("n", GuideList.parse(page).getGuidelist().get(0).getDietName());
		assertEquals("t", RecipesList.parse(page).getRecipeslist().get(0).getDietName());
		Care care = CareList.parse(page).getCarelist().get(0);
		assertEquals("n", care.getDietName());
		assertEquals("第3周", care.getWeekDay());

		assertEquals(0, GuideList.parse("not json").getGuidelist().size());
		assertNull(Care.parse("{\"id\":1}"));
		assertNull(Recipes.parse("{"));
	}

	@Test
	public void newsAndStandardsFailWholeOnAMissingKey() throws Exception {
		NewsList news = NewsList.parse(new JSONArray("[{\"id\":4,\"name\":\"n\",\"url\":\"/images/a.png\",\"description\":\"d\"}]"));
		assertEquals("d", news.getNewslist().get(0).getBody());
		try {
			NewsList.parse(new JSONArray("[{\"id\":4,\"name\":\"n\",\"url\":\"u\"}]"));
			fail();
		} catch (JSONException expected) {
		}

		String standard = "{\"id\":1,\"name\":\"轻体力劳动\",\"stage\":\"孕早期\",\"vitaminE\":14,\"vitaminC\":100,\"fat\":54,"
				+ "\"iron\":20,\"ga\":800,\"nicotinicacid\":12,\"vitaminB2\":1.2,\"na\":1500,\"vitaminB1\":1.2,\"protein\":55,"
				+ "\"vitaminA\":700,\"energy\":1800,\"carbohydrate\":248,\"dietaryfiber\":25,\"cholesterin\":300,"
				+ "\"xin\":\"9.5~40\",\"vitaminD\":\"10~50\",\"vitaminB6\":\"2.2~60\",\"yesuan\":\"600~1000\","
				+ "\"xuetang\":\"3.9~6.1\",\"xueya\":\"90~140;60~90\"}";
		HealthPabulum pabulum = HealthPabulumList.parse("{\"data\":[" + standard + "]}").getHealthPabulums().get(0);
		assertEquals(19, pabulum.getPabulums().size());
		HealthPabulum.Pabulums zinc = pabulum.getPabulums().get(9);
		assertTrue(zinc instanceof HealthPabulum.PabulumsString);
		assertEquals("9.5~40", ((HealthPabulum.PabulumsString) zinc).value);
		try {
			HealthPabulumList.parse("{\"data\":[" + standard.replace("\"xueya\"", "\"other\"") + "]}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void loginAnswerIsAUserOrNull() throws Exception {
		assertNull(User.parse("false"));
		assertNull(User.parse("[{\"name\":\"no account\"}]"));
		User user = User.parse(new JSONArray().put(new JSONObject().put("account", "mama").put("name", "李晓梅")
				.put("age", 28).put("height", 162.0).put("work", "轻体力劳动").put("preweight", "52")).toString());
		assertEquals("mama", user.getAccount());
		HealthCare base = user.getHealthCare();
		assertEquals("李晓梅", base.getUser());
		assertEquals("28", base.getAge());
		assertEquals("52", base.getWeight());
		assertEquals("", new User().getHealthCare().getAge());
	}
}
