/*
 * Writes a patch-status report as an A4 PDF. The flow is pdf(list) → createPic → generatePDF →
 * header → insertChartPdf/generatePieChart. pdf stores the output file path in the static path
 * field and opens the document with zero margins, so the cover page's logo, header image, title
 * and version/IP/time table span the page. It then sets 36-point margins for the pages that
 * follow. generatePDF lays Group records into seven-column tables, page by page; the first page
 * opens with a title, a pie chart of status counts and a high-risk tally. Fonts are static and
 * built once in the static block; display texts come from the ShowCfgInfo and ReportProperties
 * maps.
 */
package galnovex.pdf;

import com.itextpdf.awt.AsianFontMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.config.ShowCfgInfo;
import galnovex.constant.ReportConstant;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.service.NccVersionService;
import galnovex.service.PathService;
import galnovex.util.PdfFUtil;
import galnovex.util.ReportProperties;

/**
 * 打补丁情况报告生成
 */
@SuppressWarnings({"WeakerAccess", "DuplicatedCode"})
public class PdfReport {
    private static final Logger log = LoggerFactory.getLogger(PdfReport.class);

    /**
     * 存文表路径
     */
    public static String path = null;

    /**
     * 标题字体，16号，加粗
     */
    private static Font titlefont_16;
    /**
     * 标题字体，16号，常规
     */
    private static Font titlefontnormal_16;
    /**
     * 标题字体，14号，加粗
     */
    private static Font headfont_14;
    /**
     * 标题字体，14号，常规
     */
    private static Font headfontnormal_14;

    // Bold 12-point variant of the shared base font; like every font field, it is assigned only in
    // the static block.
    private static Font headfont_12;

    private static Font headfontnormal_12;
    /**
     * 关键字字体，10号，加粗
     */
    private static Font keyfont_10;
    /**
     * 正文字体，宋体，10号，颜色默认
     */
    private static Font textfont_10;

    /**
     * 有下划线正文段落,颜色默认
     */
    private static Font underlinefont_10;


    static {
        // 使用iText提供的方式完成pdf输出
        try {
            // STSong-Light with the UniGB-UCS2-H CMap is iText's built-in simplified-Chinese font,
            // created NOT_EMBEDDED, so the reader's viewer supplies the glyphs.
            BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);

            // Every font below shares this one base font and differs only in size and style.
            titlefont_16 = new Font(bfChinese, 16, Font.BOLD);
            headfont_14 = new Font(bfChinese, 14, Font.BOLD);
            headfont_12 = new Font(bfChinese, 12, Font.BOLD);
            keyfont_10 = new Font(bfChinese, 10, Font.BOLD);
            titlefontnormal_16 = new Font(bfChinese, 16, Font.NORMAL);
            headfontnormal_14 = new Font(bfChinese, 14, Font.NORMAL);
            headfontnormal_12 = new Font(bfChinese, 12, Font.NORMAL);
            textfont_10 = new Font(bfChinese, 10, Font.NORMAL);
            underlinefont_10 = new Font(bfChinese, 10, Font.UNDERLINE);
        } catch (Exception e) {
            // The failure is only logged, so all font fields stay null for the rest of the run.
            log.error("PDF设置字体异常");
        }


    }

    /**
     * @param document   请传入document
     * @throws DocumentException
     * @throws IOException
     */
    public static void createPic(Document document) throws DocumentException, IOException {

        // Text lookups keyed by ReportConstant; a missing key yields null for that paragraph or
        // cell.
        Map<String, String> reportContentMap = ReportProperties.getText();
        // getResource returns null when the image is not on the classpath, so toString would then
        // throw NullPointerException before anything is written.
        String headPicture = PdfReport.class.getClassLoader().getResource("head.png").toString();
        String logoPicture = PdfReport.class.getClassLoader().getResource("logo.png").toString();

        Image logoImage = Image.getInstance(logoPicture);
        // The logo has a fixed 120×90 point box, independent of page size.
        logoImage.scaleAbsolute(120f,90f);
        document.add(logoImage);

        //生成PDF文件
        try {
            Image image = Image.getInstance(headPicture);
            float documentWidth = document.getPageSize().getWidth();
            // Keeps the header image's 580:400 aspect at full page width; for A4 (595 points
            // wide), the height is 595 / 580 × 400 ≈ 410.3 points.
            float documentHeight = (documentWidth / 580) * 400;
            image.scaleAbsolute(documentWidth, documentHeight);
            document.add(image);
            // A one-column, borderless table holds the title, so cell padding can control its
            // vertical placement.
            PdfPTable infoTable = new PdfPTable(1);
            PdfPCell titleCell = new PdfPCell();

            // This base font is STSongStd-Light, not the STSong-Light used for the static fonts.
            BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            //标题生成
            Font chinese = new Font(baseFont, 30, Font.BOLD);
            Paragraph titleParagraph = new Paragraph(reportContentMap.get(ReportConstant.SECURITY_PATCH_EVALUATION_REPORT), chinese);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            titleParagraph.setSpacingBefore(30);
            titleParagraph.setSpacingAfter(70f);
            titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            titleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // The bottom padding set next is overridden by the later setPaddingBottom(30f) call,
            // so 30 points is what applies.
            titleCell.setPaddingTop(50.0f);
            titleCell.setPaddingBottom(8f);

            titleCell.addElement(titleParagraph);
            titleCell.setBorder(Rectangle.NO_BORDER);

            titleCell.setPaddingBottom(30f);
            infoTable.addCell(titleCell);

            document.add(infoTable);
            //IP地址
            Date date = new Date();
            // Uses the JVM default locale's date-time style, so the printed text varies by machine
            // locale.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String pdfdate = dateFormat.format(date);

            // Two columns with relative widths 35:65, labels on the left and values on the right.
            PdfPTable table2 = PdfFUtil.createTable(new float[]{35, 65});
            table2.setTotalWidth(250);

            float fixedHeight = 30;
            // The address of the machine producing the report, from InetAddress.getLocalHost();
            // that call can throw if the host name cannot be resolved.
            String ClientIP = InetAddress.getLocalHost().getHostAddress();
            // Three label/value rows follow, each with a fixed height of 30 points.
            table2.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.PRODUCT_VERSION), textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell("nc6.5", textfont_10, Element.ALIGN_LEFT, fixedHeight));

            table2.addCell(PdfFUtil.createCell("IP地址", textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell(ClientIP, textfont_10, Element.ALIGN_LEFT, fixedHeight));

            table2.addCell(PdfFUtil.createCell("生成时间", textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell(pdfdate, textfont_10, Element.ALIGN_LEFT, fixedHeight));
            table2.setSpacingAfter(50);
            document.add(table2);
            //署名
            Paragraph companyParagraph = new Paragraph(0, "示例单位", textfont_10);
            // A 450-point left indent pushes the signature line toward the right edge of the page.
            companyParagraph.setIndentationLeft(450);
            document.add(companyParagraph);

        } catch (Exception e) {
            // Rethrows unchanged, so pdf() logs the failure and rethrows it in turn.
            throw e;
        }


    }


    /**
     * 生成pdf文档
     */
	public static void pdf(List<Group> dataList) throws Exception {
		try {
			// 将展示表格进行文件输出
			// 创建文档类，其中参数意义如下：1.页面大小 2.左边距 3.右边距 4.上边距 5.下边距
			Document document = new Document(PageSize.A4,0, 0, 0, 0);
			Date date = new Date();
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			// Spaces and colons in the formatted timestamp become underscores, so the text can be
			// used in a file name on file systems that reject colons.
			String pdfdate=dateFormat.format(date).replace(" ", "_");
			 pdfdate=pdfdate.replace(":", "_");
			//获取jar包根路径
			path=PathService.getJarPath()+File.separator+"safety_report_"+pdfdate+".pdf";
			File file=new File(path);
			// createNewFile returns false if the file already exists; the FileOutputStream below
			// truncates it either way.
			file.createNewFile();
	
			// The writer must be bound to the document before open(), or nothing is written to the
			// stream.
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
			// 打开文档
			document.open();	
			createPic(document);
			//插入报告主体
			document.setMargins(36, 36, 36, 36);

			// generatePDF and tbPublic are instance methods, so an otherwise stateless instance is
			// created.
			PdfReport pdfReport = new PdfReport();
			pdfReport.generatePDF(document, writer, dataList);

			// Closing finishes the PDF and flushes it to the file; until then the file is
			// incomplete.
			document.close();
			log.info("生成pdf文档成功,路径为"+ path);
		} catch (Exception e) {
			log.error("生成pdf文档失败");
			throw e;
		}
	}

    /**
     * 表格生成
     *
     * @param document
     * @param writer
     * @param dataList 系统补丁信息
     * @throws Exception
     */
    public void generatePDF(Document document, PdfWriter writer, List<Group> dataList) throws Exception {
        Map<String, String> map = ShowCfgInfo.getText();
        // The high-risk label is looked up with a literal key, while the other levels use
        // ShowProperty constants.
        String highRisk = map.get("high");
        String midRisk = map.get(ShowProperty.MIDDLE_RICK);
        String lowRisk = map.get(ShowProperty.LOW_RICK);
        // A null or empty list produces no body pages, only an error log; the cover page is still
        // written.
        if (null != dataList && dataList.size() > 0) {
            //每页展示条数
        	int pointsDataLimit =ScanCfgInfoUtil.xmlToData().getPdfNum();
            //获取数据条数
            Integer size = dataList.size();

            //判断是否需要分页
            if (pointsDataLimit < size) {
                //计算页数
                int part = size / pointsDataLimit;
                for (int i = 0; i < part; i++) {
                    //分页
                    document.newPage();
                    // The title, pie chart and statistics head the first page, as in the
                    // single-page case.
                    if (i == 0) {
                        // Called before any rows are cleared, so the title, chart and high-risk
                        // count reflect the whole list.
                        header(document, writer, dataList);
                    }
                    //创建7列的表格
                    PdfPTable table = tbPublic();

                    //声明一个子列表
                    List<Group> listPage =dataList.subList(0,pointsDataLimit);
                    for (Group group : listPage) {
                        BaseColor baseColor = null;
                        //判断颜色生成
                        if (group.getTip().equals(map.get(ShowProperty.NO_EXIST))) {
                            if (group.getLevel().equals(highRisk)) {
                                baseColor = BaseColor.RED;
                            } else if (group.getLevel().equals(midRisk)) {
                                baseColor = BaseColor.YELLOW;
                            } else if (group.getLevel().equals(lowRisk)) {
                                baseColor = BaseColor.LIGHT_GRAY;
                            }
                        }

                        table.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                        table.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                        table.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                        table.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_LEFT));
                        table.addCell(PdfFUtil.createCell(group.getTip(), textfont_10, Element.ALIGN_LEFT));
                        // On full pages, only the level cell receives the risk colour.
                        table.addCell(PdfFUtil.createCell(group.getLevel(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getProvider(), textfont_10, Element.ALIGN_LEFT));
                    }
                    // Clearing a subList removes the elements from the caller's list, so after the
                    // loop the list holds only size % limit records (5 in the 45/20 example).
                    dataList.subList(0,pointsDataLimit).clear();
                    //添加这个表格元素
                    document.add(table);
                    // Called after each table, with the current writer and document.
                    PdfFUtil.onEndPage(writer, document);
                }

                // Leftover records, fewer than one page, go on their own new page.
                if (!dataList.isEmpty()) {

                    List<Group> listPage =dataList.subList(0,dataList.size());
                    document.newPage();
                    //创建7列的表格
                    PdfPTable table = tbPublic();
                    for (Group group : listPage) {
                        BaseColor baseColor = null;
                        if (group.getTip().equals(map.get(ShowProperty.NO_EXIST))) {
                            if (group.getLevel().equals(highRisk)) {
                                baseColor = BaseColor.RED;
                            } else if (group.getLevel().equals(midRisk)) {
                                baseColor = BaseColor.YELLOW;
                            } else if (group.getLevel().equals(lowRisk)) {
                                baseColor = BaseColor.LIGHT_GRAY;
                            }
                        }

                        // In the remainder table, every cell of a row carries the risk colour.
                        table.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getTip(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getLevel(), textfont_10, Element.ALIGN_LEFT, baseColor));
                        table.addCell(PdfFUtil.createCell(group.getProvider(), textfont_10, Element.ALIGN_LEFT, baseColor));
                    }

                    document.add(table);
                    PdfFUtil.onEndPage(writer, document);
                }

            } else {

                // Reached when size ≤ limit; everything fits in one table after the header, and
                // the list is left unchanged.
                List<Group> listPage = dataList.subList(0,dataList.size());
                //分页
                document.newPage();
                header(document, writer, dataList);
                //创建7列的表格
                PdfPTable table = tbPublic();
                for (Group group : listPage) {
                    BaseColor baseColor = null;

                     if (group.getTip().equals(map.get(ShowProperty.NO_EXIST))) {
                        if (group.getLevel().equals(highRisk)) {
                            baseColor = BaseColor.RED;
                        } else if (group.getLevel().equals(midRisk)) {
                            baseColor = BaseColor.YELLOW;
                        } else if (group.getLevel().equals(lowRisk)) {
                            baseColor = BaseColor.LIGHT_GRAY;
                        }
                    }

                    table.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                    table.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                    table.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                    table.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_LEFT));
                    // Here both the tip and level cells are coloured; the other five use the
                    // default background.
                    table.addCell(PdfFUtil.createCell(group.getTip(), textfont_10, Element.ALIGN_LEFT, baseColor));
                    table.addCell(PdfFUtil.createCell(group.getLevel(), textfont_10, Element.ALIGN_LEFT, baseColor));
                    table.addCell(PdfFUtil.createCell(group.getProvider(), textfont_10, Element.ALIGN_LEFT));
                }

                //添加这个表格元素
                document.add(table);
                PdfFUtil.onEndPage(writer, document);
            }
        } else {
            log.error("没有数据!!!");
        }
    }

    /**
     * 风险提示
     *
     * @param document
     * @throws DocumentException
     * @throws IOException
     */
    private void riskWarning(Document document) throws DocumentException, IOException {
        // Uses STSongStd-Light with the EMBEDDED flag, unlike the other base fonts in this class.
        BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);

        Map<String, String> map = ShowCfgInfo.getText();

        Font chinese = new Font(baseFont, 14);
        // All three risk paragraphs use this red 14-point font.
        chinese.setColor(BaseColor.RED);

        //存在问题风险提示
        Paragraph problemParagraph = new Paragraph();
        // The texts come from the keys existProblemTip, riskTip and riskTipContent in ShowCfgInfo.
        problemParagraph.add(new Chunk(map.get("existProblemTip"), chinese));

        problemParagraph.setSpacingAfter(15f);
        document.add(problemParagraph);

        //符合您选择的风险等级如下：
        Paragraph riskTipParagraph = new Paragraph(0, map.get("riskTip"), chinese);

        riskTipParagraph.setSpacingBefore(15f);
        document.add(riskTipParagraph);
        //部分风险内容
        Paragraph riskContentParagraph = new Paragraph();
        riskContentParagraph.add(new Chunk(map.get("riskTipContent"), chinese));
        document.add(riskContentParagraph);

        // Closes the document, so this must be the last call on it; anything added after closing
        // is lost.
        document.close();
    }

    /**
     * 表格的标题
     *
     * @return
     */
    public PdfPTable tbPublic() {
        // Column titles come from ShowCfgInfo, so the header row changes with the configuration.
        Map<String, String> map = ShowCfgInfo.getText();
        String patchId = map.get(ShowProperty.PATCH_ID);
        String patchName = map.get(ShowProperty.PATCH_NAME);
        String desc = map.get(ShowProperty.DESC);
        String url = map.get(ShowProperty.URL);
        String level = map.get(ShowProperty.LEVEL);
        String isProvide = map.get(ShowProperty.IS_PROVIDE);
        String provideName = map.get(ShowProperty.PROVIDE_NAME);

        // Relative widths sum to 580; for example, the id column gets 80/580 ≈ 13.8% of the table
        // width.
        PdfPTable table_new = PdfFUtil.createTable(new float[]{80, 110, 110, 110, 70, 50, 50});

        // Header order: id, name, description, URL, isProvide, level, provider name. Each row in
        // generatePDF also adds exactly seven cells, so every record fills one row.
        table_new.addCell(PdfFUtil.createCell(patchId, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(patchName, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(desc, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(url, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(isProvide, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(level, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(provideName, headfontnormal_12));
        
        return table_new;
    }

    /**
     * pdf文表页眉
     *
     * @param document
     * @param writer
     * @param dataList 系统补丁信息
     * @throws Exception
     */
    public static void header(Document document, PdfWriter writer, List<Group> dataList) throws Exception {

        // 报告标题
        Map<String, String> text = ShowCfgInfo.getText();
        // The report title is the home version string followed by the configured pdfTip text.
        NccVersionService nccVersionService = new NccVersionService();
        String homeVersion = nccVersionService.getHomeVersion();
        String pdfTip = text.get("pdfTip");

        String tip = homeVersion + pdfTip;

        PdfPTable table = new PdfPTable(1);
        table.setKeepTogether(true);
        table.setSplitLate(false);
        // The title sits in a borderless one-column table; pTable is built from it with the
        // PdfPTable copy constructor, and that copy is what gets added.
        PdfPTable titleTable = new PdfPTable(1);
        PdfPCell titleCell = new PdfPCell();

        //标题生成
        try {
            BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);

            Font chinese = new Font(baseFont, 20);

            Paragraph titleParagraph = new Paragraph(tip, chinese);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            titleParagraph.setSpacingBefore(15);
            // The 230-point gap after the title leaves a blank band where insertChartPdf draws the
            // chart at fixed page coordinates.
            titleParagraph.setSpacingAfter(230f);
            titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            titleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Negative top padding pulls the title up toward the top of the cell.
            titleCell.setPaddingTop(-2f);
            titleCell.setPaddingBottom(8f);

            titleCell.addElement(titleParagraph);
            titleCell.setBorder(Rectangle.NO_BORDER);
            titleTable.addCell(titleCell);

            PdfPTable pTable = new PdfPTable(titleTable);
            document.add(pTable);

            //生成pdf第一页的饼状图
            insertChartPdf(writer, dataList);

            //计算高风险补丁打补丁数和及安装补丁个数
            int highTotal = 0;
            int highHit = 0;
            Map<String, String> map = ShowCfgInfo.getText();
            String level = map.get("high");
            for (Group group : dataList) {
                // Uses contains, not equals, so any level text that includes the high label is
                // counted. Example: 10 such records, 7 with status 0, gives "7/10" between the
                // highRisk and highRiskContent texts.
                if (group.getLevel().contains(level)) {
                    highTotal++;
                    if (group.getStatus() == 0) {
                        highHit++;
                    }
                }
            }

            Font highFont = new Font(baseFont, 12);
            String highTip = map.get("highRisk");
            String high = highTip + highHit + "/" + highTotal + map.get("highRiskContent");
            Paragraph highParagraph = new Paragraph();
            highParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            highParagraph.add(new Chunk(high, highFont));
            highParagraph.setSpacingAfter(20f);
            document.add(highParagraph);


        } catch (IOException e) {
            log.error("标题设置异常");
        }

    }


    /**
     * 生成饼形图
     *
     * @param writer
     * @param dataList 系统补丁信息
     * @throws DocumentException
     * @throws IOException
     */
    private static void insertChartPdf(PdfWriter writer, List<Group> dataList) throws DocumentException, IOException {

        // The chart canvas is 260×210 points.
        int width = 260;
        int height = 210;
        PdfContentByte contentByte = writer.getDirectContent();//获取指定图层
        // The template collects the Java2D drawing so it can be placed on the page afterwards.
        PdfTemplate template = contentByte.createTemplate(width, height);

        // The font mapper routes AWT fonts to STSong-Light, so Chinese slice labels render in the
        // PDF.
        AsianFontMapper mapper = new AsianFontMapper("STSong-Light", "UniGB-UCS2-H");
        Graphics2D graphics2d = template.createGraphics(width, height, mapper);//创建 画笔

        Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, width, height);

        generatePieChart(dataList).draw(graphics2d, rectangle2d);
        // dispose completes drawing into the template; the template must not be placed before this
        // call.
        graphics2d.dispose();

        // PDF coordinates start at the bottom-left, so the chart occupies x 175–435 and y 535–745;
        // on a 595-point-wide A4 page this is roughly centred, near the top.
        contentByte.addTemplate(template, 175, 535);//可改变位置

    }

    public static JFreeChart generatePieChart(List<Group> dataList) throws DocumentException, IOException {
        DefaultPieDataset dataSet = new DefaultPieDataset();

        int existProblem = 0;
        int lost = 0;
        int normal = 0;
        // Counts status 0, 2 and 3; other statuses add to no slice but still count in the
        // percentage denominator. Example: 10 records with 6, 2 and 1 in those statuses and 1
        // other give labels of 60.00%, 20.00% and 10.00%.
        for (Group group : dataList) {
            if (group.getStatus() == 0) {
                normal++;
            } else if (group.getStatus() == 2) {
                existProblem++;
            } else if (group.getStatus() == 3) {
                lost++;
            }
        }
        // 设置每一块信息
        if (existProblem != 0) {
            dataSet.setValue("存疑" + "(" + PdfReport.getPercent2(existProblem, dataList.size()) + ")", existProblem);
        }
        if (normal != 0) {
            dataSet.setValue("已打" + "(" + PdfReport.getPercent2(normal, dataList.size()) + ")", normal);
        }
        if (lost != 0) {
            dataSet.setValue("未打" + "(" + PdfReport.getPercent2(lost, dataList.size()) + ")", lost);
        }


        // Empty title, with legend and tooltips on and URL generation off.
        JFreeChart chart = ChartFactory.createPieChart("", dataSet, true, true, false);
        // 设置显示
        PiePlot plot = (PiePlot) chart.getPlot();

        plot.setSectionOutlinesVisible(false);
        plot.setNoDataMessage("没有可供使用的数据！");
        // The keys are rebuilt in the same format as the setValue keys, so each colour matches its
        // slice label exactly.
        plot.setSectionPaint("未打" + "(" + PdfReport.getPercent2(lost, dataList.size()) + ")", new Color(255, 83, 83));
        plot.setSectionPaint("已打" + "(" + PdfReport.getPercent2(normal, dataList.size()) + ")", new Color(164, 215, 112));
        plot.setSectionPaint("存疑" + "(" + PdfReport.getPercent2(existProblem, dataList.size()) + ")", new Color(244, 237, 32));

        plot.setLabelFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
        plot.setLabelBackgroundPaint(Color.WHITE);
        plot.setLabelOutlinePaint(null);
        plot.setLabelShadowPaint(null);
        plot.setOutlinePaint(Color.WHITE);
        // A fully transparent plot background lets the page show through.
        plot.setBackgroundAlpha(0f);
        plot.setShadowPaint(Color.WHITE);
        return chart;
    }

    /**
     * 两个数相除，以百分比形式保留两位小数
     *
     * @param x a
     * @param y b
     * @return the string
     */
    public static String getPercent2(int x, int y) {
        double d1 = x * 1.0;
        double d2 = y * 1.0;
        // The % pattern multiplies by 100 and keeps two decimals, with no forced leading zero: 1/3
        // gives "33.33%", 1/200 gives ".50%". A zero y is floating-point division and does not
        // throw.
        DecimalFormat decimalFormat = new DecimalFormat("##.00%");
        return decimalFormat.format(d1 / d2);
    }

}
