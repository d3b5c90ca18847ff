package cn.com.torvevio.cp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.torvevio.cp.example.sql.SqlLogCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.shiro.web.env.EnvironmentLoader;
import org.apache.shiro.web.servlet.ShiroFilter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.Base64Utils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * The example web app's own configuration (root context, DispatcherServlet context, Shiro, the
 * ISO-8859-1 form decoding) through Spring MVC dispatch, with the MyBatis plug-ins on MariaDB.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public class ExampleWebTest {

	static {
		// Runs once at class load, before the runner builds the context hierarchy.
		TestZookeeper.start();
	}

	// args carry only names and types, in the same order as GoodsController.list's parameters.
	private static final String LIST_ARGS = "{\"exportController\":\"goodsController\",\"exportMethod\":\"list\",\"args\":["
			+ "{\"name\":\"start\",\"clazz\":\"integer\"},{\"name\":\"length\",\"clazz\":\"integer\"},"
			+ "{\"name\":\"isCount\",\"clazz\":\"boolean\"},{\"name\":\"name\",\"clazz\":\"String\"}]}";

	// id has isFill false, so it gets no value and keeps the default column width. valueFormat
	// maps a stored status to text, and dateFormat writes created as a string.
	private static final String COLUMNS = "[{\"fieldName\":\"code\",\"isFill\":true},{\"fieldName\":\"name\",\"isFill\":true},"
			+ "{\"fieldName\":\"status\",\"isFill\":true,\"valueFormat\":\"1:上架,0:下架\"},"
			+ "{\"fieldName\":\"created\",\"isFill\":true,\"dateFormat\":\"yyyy/MM/dd\"},{\"fieldName\":\"id\",\"isFill\":false}]";

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	private DataSource dataSource;

	private MockMvc mockMvc;

	private JdbcTemplate jdbc;

	@Before
	public void setUp() throws Exception {
		MockServletContext servletContext = (MockServletContext) wac.getServletContext();
		// The web context and its servlet context are reused between tests, so Shiro's environment
		// is created only once.
		if (servletContext.getAttribute(EnvironmentLoader.ENVIRONMENT_ATTRIBUTE_KEY) == null) {
			new EnvironmentLoader().initEnvironment(servletContext);
		}
		ShiroFilter shiroFilter = new ShiroFilter();
		shiroFilter.init(new MockFilterConfig(servletContext));
		// The ISO-8859-1 decoding comes before Shiro; form() encodes values to match, so Chinese
		// text must reach the server this way.
		mockMvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new CharacterEncodingFilter("ISO-8859-1"), shiroFilter)
				.build();
		jdbc = new JdbcTemplate(dataSource);
	}

	/** A form field as the container hands it over: UTF-8 bytes read as ISO-8859-1. */
	private static String form(String value) {
		// Example: 商 is 3 UTF-8 bytes and becomes 3 ISO-8859-1 chars. The server must turn them
		// back, as the 商品 sheet-name checks show.
		return new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	private static <B extends MockHttpServletRequestBuilder> B as(String user, B builder) {
		// HTTP Basic credentials where the password equals the user name.
		builder.header("Authorization", "Basic " + Base64Utils.encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
		return builder;
	}

	private String judge(String filter) throws Exception {
		return mockMvc.perform(as("admin", post("/admin/exportExcel/judgeIsHasDatas")).param("exportDataJson", LIST_ARGS)
				.param("defalutParams", filter)).andReturn().getResponse().getContentAsString();
	}

	private XSSFSheet export(String headers, String filter) throws Exception {
		MockHttpSession session = new MockHttpSession();
		String scripts = mockMvc.perform(as("admin", post("/admin/exportExcel/export")).session(session)
				.param("excelName", form("商品")).param("exportDataJson", LIST_ARGS).param("defalutParams", filter)
				.param("exportHeaderColumns", form(headers)).param("exportFieldColumns", form(COLUMNS))).andReturn()
				.getResponse().getContentAsString();
		// The export replies with scripts for the parent frame. The uuid passed to downCommonExcel
		// is fetched in the same session.
		assertTrue(scripts.contains("window.self.parent.showExportNumber('1')"));
		assertTrue(scripts.contains("window.self.parent.writeFinished("));
		Matcher mark = Pattern.compile("downCommonExcel\\('([^']+)'\\)").matcher(scripts);
		assertTrue(mark.find());
		byte[] xlsx = mockMvc.perform(as("admin", get("/admin/exportExcel/downCommonExcel")).session(session)
				.param("uuid", mark.group(1))).andReturn().getResponse().getContentAsByteArray();
		return new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheet("商品");
	}

	@Test
	public void judgeIsHasDatas() throws Exception {
		assertTrue(judge("{}").contains("即将进行数据导出"));
		assertTrue(judge("{\"name\":\"nothing\"}").contains("当前无数据可导出"));
		assertTrue(judge(form("{\"name\":\"商品149\"}")).contains("即将进行数据导出"));
		// seq_1_to_100000 is MariaDB's sequence table, so this adds 100000 rows and passes the
		// limit whatever the seed data holds. The finally block removes them for the other tests.
		jdbc.update("insert into goods (code, name) select concat('X', seq), 'bulk' from seq_1_to_100000");
		try {
			assertTrue(judge("{}").contains("已超过[100000]"));
		} finally {
			jdbc.update("delete from goods where code like ?", "X%");
		}
	}

	@Test
	public void exportDownloadsEveryPageOnce() throws Exception {
		String headers = "[{\"cols\":[{\"title\":\"编码\",\"rowspanCount\":1,\"colspanCount\":1},{\"title\":\"名称\",\"rowspanCount\":1,\"colspanCount\":1},"
				+ "{\"title\":\"状态\",\"rowspanCount\":1,\"colspanCount\":1},{\"title\":\"创建\",\"rowspanCount\":1,\"colspanCount\":1},"
				+ "{\"title\":\"ID\",\"rowspanCount\":1,\"colspanCount\":1}]}]";
		XSSFSheet sheet = export(headers, "{}");
		int total = jdbc.queryForObject("select count(1) from goods", Integer.class);
		// The page-by-page checks below are only meaningful with many seed rows.
		assertTrue(total > 1000);
		assertEquals("商品", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("编码", sheet.getRow(1).getCell(0).getStringCellValue());
		// getLastCellNum is one past the last index, so 4 means columns A to D; the unfilled id
		// column gets no header cell.
		assertEquals(4, sheet.getRow(1).getLastCellNum());
		// Row 0 is the title, row 1 the header, and data starts at row 2. getLastRowNum is
		// zero-based, so 1500 goods end at row 1501.
		assertEquals(total + 1, sheet.getLastRowNum());
		List<String> codes = jdbc.queryForList("select code from goods order by id", String.class);
		for (int i = 0; i < total; i++) {
			// Every good appears exactly once and in id order, so no page is repeated or skipped.
			assertEquals(codes.get(i), sheet.getRow(i + 2).getCell(0).getStringCellValue());
		}
		Row first = sheet.getRow(2);
		assertEquals("上架", first.getCell(2).getStringCellValue());
		assertEquals("2024/01/01", first.getCell(3).getStringCellValue());
		// Filled columns are set to 5000, in 1/256 character units; the unfilled column keeps the
		// default width times 256.
		assertEquals(5000, sheet.getColumnWidth(0));
		assertEquals(5000, sheet.getColumnWidth(3));
		assertEquals(sheet.getDefaultColumnWidth() * 256, sheet.getColumnWidth(4));
	}

	@Test
	public void exportTwoRowHeaderIsMerged() throws Exception {
		String headers = "[{\"cols\":[{\"title\":\"商品\",\"rowspanCount\":1,\"colspanCount\":2},{\"title\":\"状态\",\"rowspanCount\":2,\"colspanCount\":1},"
				+ "{\"title\":\"创建\",\"rowspanCount\":2,\"colspanCount\":1},{\"title\":\"ID\",\"rowspanCount\":2,\"colspanCount\":1}]},"
				+ "{\"cols\":[{\"title\":\"编码\",\"rowspanCount\":1,\"colspanCount\":1},{\"title\":\"名称\",\"rowspanCount\":1,\"colspanCount\":1}]}]";
		XSSFSheet sheet = export(headers, "{\"name\":\"15\"}");
		List<String> merged = new ArrayList<String>();
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			merged.add(sheet.getMergedRegion(i).formatAsString());
		}
		// The title spans A1:E1 across five columns and the group 商品 spans A2:B2. Each rowspan-2
		// title merges rows 2 and 3.
		assertTrue(merged.toString(), merged.containsAll(java.util.Arrays.asList("A1:E1", "A2:B2", "C2:C3", "D2:D3", "E2:E3")));
		assertEquals("商品", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("名称", sheet.getRow(2).getCell(1).getStringCellValue());
		int matching = jdbc.queryForObject("select count(1) from goods where name like ?", Integer.class, "%15%");
		// Title plus two header rows put the first data row at index 3, so the last index is 2 +
		// matching.
		assertEquals(2 + matching, sheet.getLastRowNum());
		assertEquals("", sheet.getRow(3).getCell(4).getStringCellValue());
	}

	/** A null row stays blank; a Double or Boolean value makes a numeric or boolean cell. */
	private static byte[] workbook(String sheetName, Object[]... rows) throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet(sheetName);
		sheet.createRow(0).createCell(0).setCellValue("编码");
		for (int r = 0; r < rows.length; r++) {
			if (rows[r] == null) {
				continue;
			}
			Row row = sheet.createRow(r + 1);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] instanceof Double) {
					row.createCell(c).setCellValue((Double) rows[r][c]);
				} else if (rows[r][c] instanceof Boolean) {
					row.createCell(c).setCellValue((Boolean) rows[r][c]);
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return out.toByteArray();
	}

	private String importGoods(String type, String fileName, byte[] file) throws Exception {
		return importGoods(type, "D", fileName, file);
	}

	// endImportCol sets the last column read; fields map to columns in order: code, name, price,
	// created.
	private String importGoods(String type, String endImportCol, String fileName, byte[] file) throws Exception {
		String jsData = "{\"definedInterface\":\"goodsImportService\",\"definedFunction\":\"importGoods\",\"sheetName\":\"商品\","
				+ "\"type\":\"" + type + "\",\"startImportRow\":2,\"endImportCol\":\"" + endImportCol + "\",\"validColumn\":[{\"index\":0,"
				+ "\"className\":\"cn.com.torvevio.cp.example.domain.Goods\",\"columns\":["
				+ "{\"fieldName\":\"code\",\"fieldType\":\"string\",\"isRequired\":true},"
				+ "{\"fieldName\":\"name\",\"fieldType\":\"string\",\"isRequired\":true},"
				+ "{\"fieldName\":\"price\",\"fieldType\":\"number\",\"isRequired\":true},"
				+ "{\"fieldName\":\"created\",\"fieldType\":\"date\",\"isRequired\":true,\"format\":[\"yyyy-MM-dd\"]}]}]}";
		MvcResult result = mockMvc.perform(as("admin", fileUpload("/admin/commonImportExcel/commomImportExcel"))
				.file(new MockMultipartFile("excelFiles", fileName, null, file)).param("jsData", form(jsData))).andReturn();
		return result.getResponse().getContentAsString();
	}

	/** The scripts carry their texts escaped for JavaScript. */
	private static String js(String text) {
		return StringEscapeUtils.escapeJavaScript(text);
	}

	private int count(String code) {
		return jdbc.queryForObject("select count(1) from goods where code = ?", Integer.class, code);
	}

	@Test
	public void importAllSavesGoodRowsAndReportsTheOthers() throws Exception {
		try {
			String scripts = importGoods("all", "goods.xlsx", workbook("商品",
					new String[] { "T0001", "导入一", "12.5", "2024-02-01" },
					new String[] { "T0002", "导入二", "abc", "2024-02-02" },
					new String[] { "G00001", "重复", "1", "2024-02-03" },
					new String[] { "T0003", "导入三", "7", "2024/02/04" },
					new String[] { "T0004", "", "3", "2024-02-05" },
					new Object[] { "T0005", 12.7, "3", "2024-02-06" },
					null,
					new Object[] { "T0006", true, "3", "2024-02-07" }));
			assertTrue(scripts, scripts.contains("parent.totalRows('9','8','" + js("商品") + "')"));
			// Reported positions are 1-based Excel row and column: T0002 is on row 3, and its
			// price "abc" is in column 3.
			assertTrue(scripts, scripts.contains("parent.error('" + js("数据有误,请检查") + "','3','3')"));
			// G00001 must already exist in the seed data for this duplicate to occur.
			assertTrue(scripts, scripts.contains("parent.writeRowErro('" + js("商品编码重复: G00001") + "','4')"));
			// T0001, T0003, T0005 and T0006 are saved, which makes 4.
			assertTrue(scripts.contains("parent.successFinish('4')"));
			assertEquals(1, count("T0001"));
			assertEquals(0, count("T0002"));
			assertEquals(1, count("T0003"));
			// T0004 is on row 6, and its empty name is in column 2.
			assertTrue(scripts, scripts.contains("parent.error('" + js("必填") + "','6','2')"));
			assertEquals(0, count("T0004"));
			assertEquals("导入一", jdbc.queryForObject("select name from goods where code = ?", String.class, "T0001"));
			// A numeric cell 12.7 is read as the text "12.7", and a boolean cell as "TRUE".
			assertEquals("12.7", jdbc.queryForObject("select name from goods where code = ?", String.class, "T0005"));
			assertEquals("TRUE", jdbc.queryForObject("select name from goods where code = ?", String.class, "T0006"));

			String pastColumns = importGoods("all", "E", "goods.xlsx", workbook("商品", new String[] { "T0007", "七", "1", "2024-02-08" }));
			// Reading to E adds a fifth column that no field is defined for, so the row is refused
			// at column 5.
			assertTrue(pastColumns, pastColumns.contains("parent.error('" + js("数据有误,请检查") + "','2','5')"));
			assertEquals(0, count("T0007"));
		} finally {
			// Removes only the T-coded rows this test adds; seed codes are left alone.
			jdbc.update("delete from goods where code like ?", "T%");
		}
	}

	@Test
	public void importOnceSavesNothingWhenOneRowFails() throws Exception {
		String scripts = importGoods("once", "goods.xlsx", workbook("商品",
				new String[] { "U0001", "一", "1", "2024-02-01" },
				new String[] { "G00002", "重复", "1", "2024-02-02" }));
		// In once mode a single failing row saves nothing, so the valid U0001 is not kept either.
		assertTrue(scripts.contains("parent.erroFinish('1')"));
		assertEquals(0, count("U0001"));
	}

	@Test
	public void importRefusesWrongSheetAndNonExcelFile() throws Exception {
		// The sheet name must match jsData's sheetName, and a .txt upload is refused.
		assertTrue(importGoods("all", "goods.xlsx", workbook("Sheet1")).contains(js("文件工作表Sheet名称填写错误")));
		assertTrue(importGoods("all", "goods.txt", "code".getBytes(StandardCharsets.UTF_8)).contains(js("文件不可识别")));
	}

	@Test
	public void pagesNeedLoginAndLogoutEndsTheSession() throws Exception {
		// Without credentials the filter answers 401.
		assertEquals(401, mockMvc.perform(get("/admin/common/main")).andReturn().getResponse().getStatus());
		MockHttpSession session = new MockHttpSession();
		assertEquals("/WEB-INF/page/common/main.jsp",
				mockMvc.perform(as("guest", get("/admin/common/main")).session(session)).andReturn().getResponse().getForwardedUrl());
		// The session keeps the login, so this request needs no Authorization header.
		assertEquals("/WEB-INF/page/common/index.jsp",
				mockMvc.perform(get("/admin/common/index").session(session)).andReturn().getResponse().getForwardedUrl());
		// Logout redirects and ends the session, so the same session is refused afterwards.
		assertEquals(302, mockMvc.perform(get("/logout").session(session)).andReturn().getResponse().getStatus());
		assertEquals(401, mockMvc.perform(get("/admin/common/index").session(session)).andReturn().getResponse().getStatus());
	}

	@Test
	public void listIsPagedCountedAndLoggedWithValues() throws Exception {
		final List<String> statements = new ArrayList<String>();
		// Collects everything SqlLogCallBack logs; it is removed in finally so it does not leak
		// into other tests.
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				statements.add(String.valueOf(event.getMessage()));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(SqlLogCallBack.class).addAppender(appender);
		try {
			String json = mockMvc.perform(as("guest", get("/admin/goods/list")).param("start", "10").param("length", "10")
					.param("isCount", "true").param("name", "1")).andReturn().getResponse().getContentAsString();
			int matching = jdbc.queryForObject("select count(1) from goods where name like ?", Integer.class, "%1%");
			// With isCount true, records is the full matching count, and page 2 follows from start
			// 10 and length 10.
			assertTrue(json, json.contains("\"records\":" + matching + ","));
			assertTrue(json, json.contains("\"page\":2,"));
			assertEquals(10, json.split("\"code\"").length - 1);
		} finally {
			Logger.getLogger(SqlLogCallBack.class).removeAppender(appender);
		}
		// Only one statement is logged for the request; the count query does not go through this
		// callback.
		assertEquals(1, statements.size());
		String sql = statements.get(0).replaceAll("\\s+", " ");
		assertTrue(sql, sql.contains("name like concat('%', '1', '%')"));
		// The value '1' is inlined, and limit 10,10 skips 10 rows and returns rows 11 to 20.
		assertTrue(sql, sql.endsWith("limit 10,10"));
	}
}
