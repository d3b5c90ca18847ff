/*
 * Unit tests for several cp-utils helpers: ApiValidateUtils' rules for required, either-of and
 * both-of fields, BeanConvertUtils' annotation-driven copying, BehaviorRecordsUtils' collect,
 * DateUtils arithmetic and formatting, FastJsonUtils round trips, and GeneratorCodeUtils'
 * increasing codes. Each test builds its own fixtures from the nested classes, so the tests share
 * no state and can run in any order.
 */
package cn.com.torvevio.cp.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommonUtilsTest {

	/**
	 * Validation fixture: id must be non-blank, email may be empty only if mobile is filled, and
	 * start and end must be filled together or both left empty.
	 */
	public static class Request {
		@CheckParam(isRequired = true)
		private String id;
		@CheckParam(eitherName = { "mobile" })
		private String email;
		private String mobile;
		/**
		 * eitherName is empty here, so only the pair rule with end applies to start.
		 */
		@CheckParam(eitherName = {}, bothName = { "end" })
		private String start;
		private String end;

		Request(String id, String email, String mobile, String start, String end) {
			this.id = id;
			this.email = email;
			this.mobile = mobile;
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Inherits the annotated fields, so validation must look at superclass fields too. A blank id
	 * then fails just as it does on Request.
	 */
	public static class SubRequest extends Request {
		SubRequest(String id) {
			super(id, "e@x", null, null, null);
		}
	}

	@Test
	public void validatesRequiredEitherAndBothFields() {
		assertTrue(ApiValidateUtils.isValidate(new Request("1", null, "139", "a", "b")));
		// start null and end " " both count as unfilled, so the pair rule passes. Whitespace-only
		// counts as missing everywhere.
		assertTrue(ApiValidateUtils.isValidate(new Request("1", "e@x", null, null, " ")));
		assertFalse(ApiValidateUtils.isValidate(new Request(" ", "e@x", null, null, null)));
		assertFalse(ApiValidateUtils.isValidate(new Request("1", "", null, null, null)));
		// start is filled but end is not, so the pair rule fails even though id and email are
		// valid.
		assertFalse(ApiValidateUtils.isValidate(new Request("1", "e@x", null, "a", null)));
		assertFalse(ApiValidateUtils.isValidate(null));
		assertFalse(ApiValidateUtils.isValidate(new SubRequest(" ")));

		// isRequiredValidate accepts a non-string value such as 1 but not a whitespace string.
		// isEitherValidate passes when the second value is filled. isBothValidate passes when both
		// values are filled or both are blank, and fails for "a" with null.
		assertTrue(ApiValidateUtils.isRequiredValidate("a", 1));
		assertFalse(ApiValidateUtils.isRequiredValidate("a", " "));
		assertTrue(ApiValidateUtils.isEitherValidate(null, "x"));
		assertFalse(ApiValidateUtils.isEitherValidate(null, ""));
		assertTrue(ApiValidateUtils.isBothValidate("a", "b"));
		assertTrue(ApiValidateUtils.isBothValidate(null, ""));
		assertFalse(ApiValidateUtils.isBothValidate("a", null));
	}

	public static class Item {
		/**
		 * Renames name to label when each list element is converted into an ItemVo. The public
		 * no-argument constructor is there so conversion can create elements.
		 */
		@BeanConvert(targetName = "label")
		private String name;

		public Item() {
		}

		Item(String name) {
			this.name = name;
		}
	}

	public static class ItemVo {
		private String label;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	/**
	 * Conversion source that covers each annotation form: a plain rename, a dotted path into a
	 * nested object, element-wise list conversion, listToSigle taking the first element, a DATE
	 * default filling a null field with the current time, and a string defaultValue converted to
	 * the target's Integer.
	 */
	public static class Source {
		@BeanConvert(targetName = "title")
		private String name = "订单";
		/**
		 * "owner.label" writes into the label of the target's owner object, which Target creates
		 * up front.
		 */
		@BeanConvert(targetName = "owner.label")
		private String owner = "alice";
		@BeanConvert(targetName = "items")
		private List<Item> items = Arrays.asList(new Item("a"), new Item("b"));
		@BeanConvert(targetName = "first", listToSigle = true)
		private List<Item> first = Arrays.asList(new Item("x"), new Item("y"));
		@BeanConvert(targetName = "created", defaultType = BeanConvertEnum.DATE)
		private String created;
		@BeanConvert(targetName = "status", defaultValue = "1")
		private String status;
	}

	/**
	 * The same targets filled from non-List collections. A LinkedHashSet converts element by
	 * element like a list, and an empty collection with listToSigle leaves the target null.
	 */
	public static class Collections {
		@BeanConvert(targetName = "items")
		private Collection<Item> items = new LinkedHashSet<Item>(Arrays.asList(new Item("s")));
		@BeanConvert(targetName = "first", listToSigle = true)
		private Collection<Item> first = new ArrayList<Item>();
	}

	public static class Target {
		private String title;
		private ItemVo owner = new ItemVo();
		private List<ItemVo> items;
		private ItemVo first;
		private Date created;
		private Integer status;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ItemVo getOwner() {
			return owner;
		}

		public void setOwner(ItemVo owner) {
			this.owner = owner;
		}

		public List<ItemVo> getItems() {
			return items;
		}

		public void setItems(List<ItemVo> items) {
			this.items = items;
		}

		public ItemVo getFirst() {
			return first;
		}

		public void setFirst(ItemVo first) {
			this.first = first;
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date created) {
			this.created = created;
		}

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}
	}

	/**
	 * Empty subclass showing that conversion also sets properties inherited from Target.
	 */
	public static class SubTarget extends Target {
	}

	@Test
	public void convertsByAnnotation() {
		Target target = BeanConvertUtils.parseByAnno(new Source(), Target.class);
		assertEquals("订单", target.getTitle());
		assertEquals("alice", target.getOwner().getLabel());
		assertEquals(2, target.getItems().size());
		assertEquals("b", target.getItems().get(1).getLabel());
		assertEquals("x", target.getFirst().getLabel());
		// The DATE default is the current time, checked to within 5 seconds of the clock.
		assertTrue(Math.abs(target.getCreated().getTime() - System.currentTimeMillis()) < 5000);
		assertEquals(Integer.valueOf(1), target.getStatus());
		// A null source gives null rather than an empty target.
		assertNull(BeanConvertUtils.parseByAnno(null, Target.class));

		assertEquals("订单", BeanConvertUtils.parseByAnno(new Source(), SubTarget.class).getTitle());
		Target fromCollections = BeanConvertUtils.parseByAnno(new Collections(), Target.class);
		assertEquals("s", fromCollections.getItems().get(0).getLabel());
		assertNull(fromCollections.getFirst());
	}

	@Test
	public void collectsTheCallersComparison() {
		// collect reads the named fields of both objects, private ones included since Request has
		// no getters, and joins what compare returns for each. Here compare returns "" for equal
		// values, so only email shows, as "email:a@x->b@x;". With no field names the result is "".
		BehaviorRecordsUtils records = new BehaviorRecordsUtils() {
			@Override
			public String compare(Object sourceObj, Object descObj, String fieldName, Boolean isEquals) {
				return isEquals ? "" : fieldName + ":" + sourceObj + "->" + descObj + ";";
			}
		};
		Request before = new Request("1", "a@x", null, null, null);
		Request after = new Request("1", "b@x", null, null, null);
		assertEquals("email:a@x->b@x;", records.collect(before, after, "id", "email", "mobile"));
		assertEquals("", records.collect(before, after));
	}

	@Test
	public void datesAddCountAndFormat() {
		Date morning = DateUtils.stringParseDate("2024-03-10 10:00:00", DateUtils.DEFAUL_TIME_PATTERN);
		Date afternoon = DateUtils.addHours(morning, 5);
		assertEquals("2024-03-10 15:00:00", DateUtils.dateToString(afternoon, DateUtils.DEFAUL_TIME_PATTERN));
		// Differences are truncated to whole units of the requested kind: 5 hours is 300 minutes
		// and 18000 seconds, but 0 days.
		assertEquals(5, DateUtils.toBetweenTime(morning, afternoon, TimeUnit.HOURS));
		assertEquals(300, DateUtils.toBetweenTime(morning, afternoon, TimeUnit.MINUTES));
		assertEquals(18000, DateUtils.toBetweenTime(morning, afternoon, TimeUnit.SECONDS));
		assertEquals(0, DateUtils.toBetweenTime(morning, afternoon, TimeUnit.DAYS));
		// Hours 13 to 15 after a 10:00 start cross midnight, so DAYS gives 1 although only 2 hours
		// pass: days are counted by calendar date.
		assertEquals(1, DateUtils.toBetweenTime(DateUtils.addHours(morning, 13), DateUtils.addHours(morning, 15), TimeUnit.DAYS));
		// An end before the start gives 0 rather than a negative count.
		assertEquals(0, DateUtils.toBetweenTime(afternoon, morning, TimeUnit.HOURS));

		assertEquals("2024-04-10", DateUtils.getTimeByPattern(DateUtils.addMonth(morning, 1), "yyyy-MM-dd"));
		assertEquals("2025-03-11 10:00:30", DateUtils.dateToString(
				DateUtils.addSeconds(DateUtils.addDay(DateUtils.addYear(morning, 1), 1), 30), DateUtils.DEFAUL_TIME_PATTERN));
		assertEquals("2024-03-09", DateUtils.getPrevDay(morning, "yyyy-MM-dd"));
		// Three months on, minus one day, counts as 2, so only completed months are counted.
		assertEquals(2, DateUtils.MonthBetween(morning, DateUtils.addDay(DateUtils.addMonth(morning, 3), -1)));
		assertTrue(DateUtils.isExistsBetweenDate(morning, afternoon, DateUtils.addMinutes(morning, 1)));
		// The checked moment must fall between start and end: one minute after the start is
		// inside, and one minute after the end is not.
		assertFalse(DateUtils.isExistsBetweenDate(morning, afternoon, DateUtils.addMinutes(afternoon, 1)));
		// getHasMonths is year × 12 + month, with March counted as 3.
		assertEquals(Integer.valueOf(2024 * 12 + 3), DateUtils.getHasMonths(morning));
	}

	@Test
	public void jsonBothWays() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", null);
		// The null map value is written out as null rather than dropped, which fastjson would do
		// with its default settings.
		assertEquals("{\"a\":null}", FastJsonUtils.toJson(map));
		ItemVo vo = FastJsonUtils.toObject("{\"label\":\"x\"}", ItemVo.class);
		assertEquals("x", vo.getLabel());
		assertEquals("y", FastJsonUtils.toObjectList("[{\"label\":\"x\"},{\"label\":\"y\"}]", ItemVo.class).get(1).getLabel());
	}

	@Test
	public void generatedCodesAreUniqueAndGrow() {
		List<Long> codes = new ArrayList<Long>();
		for (int i = 0; i < 2000; i++) {
			// Each code must parse as a long and be greater than the one before, so 2000 calls in
			// quick succession never repeat or go backwards.
			codes.add(Long.valueOf(GeneratorCodeUtils.instance().code(3, 7)));
		}
		for (int i = 1; i < codes.size(); i++) {
			assertTrue(codes.get(i) > codes.get(i - 1));
		}
	}
}
