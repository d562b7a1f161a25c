/*
 * Builds a patch-scan PDF report from a list of Group records in two passes. generatingPdf first
 * lays out three chapters into a throwaway in-memory document: a summary with a statistics table,
 * patch tables by risk level, and explanatory notes. During that pass ContentEvent records the
 * page on which each chapter and section title starts. The method then writes the real file at
 * reportPath with a cover from createPic, a table of contents built from those recorded pages, and
 * the same chapters again. IndexEvent numbers the body pages, and a pie chart and a bar chart are
 * drawn onto the page where chapter 1 ends. The fonts and reportPath are static, and each run
 * overwrites reportPath.
 */
package galnovex.pdf;

import com.itextpdf.awt.AsianFontMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

import galnovex.config.ShowCfgInfo;
import galnovex.constant.ProductVersion;
import galnovex.constant.ReportConstant;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.service.NccVersionService;
import galnovex.service.PathService;
import galnovex.util.HistogramUtil;
import galnovex.util.PdfFUtil;
import galnovex.util.ReportProperties;

/**
 * pdf 处理中心 先添加内容,再统一添加目录
 */
public class PdfContents {
    public static void main(String[] args) throws Exception {
        generatingPdf(null);
    }

    //生成的PDF路径
    public static String reportPath = null;

    /**
     * 创建专属字体
     */
    private static Font titlefont_16;// 正文标题  加粗
    private static Font titlefontnormal_16;// 正文标题  普通
    private static Font headfont_14;// 一级标题 加粗
    private static Font headfontnormal_14;// 一级标题 普通
    private static Font headfont_12;// 二级标题 加粗
    private static Font headfontnormal_12;// 二级标题 普通
    private static Font keyfont_10;// 正文内容 加粗
    private static Font textfont_10;// 正文内容
    private static Font underlinefont_10;// 正文内容 下划线

    static {
        // Every shared font uses the STSong-Light CJK font with the UniGB-UCS2-H horizontal
        // Unicode encoding, not embedded, so the viewer supplies the glyphs; if createFont throws,
        // the exception is swallowed and all nine fields stay null.
        BaseFont bfChinese;
        try {
            bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
                    BaseFont.NOT_EMBEDDED);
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
        }
    }

    /**
     * 生成饼状图
     *
     * @return JFreeChart
     * @throws DocumentException
     * @throws IOException
     */
    public static JFreeChart generatePieChart(List<Group> dataList)
            throws DocumentException, IOException {
        // Legend text comes from the report properties. Each slice key is the label plus, in
        // parentheses, its share of the whole list; for example, 2 problem groups out of 8 give
        // the label followed by "(25.00%)".
        Map<String, String> reportContentMap = ReportProperties.getText();
        //新建默认饼状图数据集
        DefaultPieDataset dataSet = new DefaultPieDataset();
        int existProblem = 0;
        int lost = 0;
        int normal = 0;
        // Only statuses 0, 2 and 3 are counted. A group with any other status falls into no slice
        // but still adds to dataList.size(), so the shares shown can add up to less than 100%.
        for (Group group : dataList) {
            if (group.getStatus() == 0) {//存在补丁正常
                normal++;
            } else if (group.getStatus() == 2) {//存在补丁补丁异常
                existProblem++;
            } else if (group.getStatus() == 3) {//不存在补丁
                lost++;
            }
        }
        //将数据放入数据集中
        if (existProblem != 0) {
            dataSet.setValue(reportContentMap.get(ReportConstant.DOUBT) + "(" + getPercent2(existProblem, dataList.size()) + ")", existProblem);
        }
        if (normal != 0) {
            dataSet.setValue(reportContentMap.get(ReportConstant.EXIST) + "(" + getPercent2(normal, dataList.size()) + ")", normal);
        }
        if (lost != 0) {
            dataSet.setValue(reportContentMap.get(ReportConstant.NOT_EXIST) + "(" + getPercent2(lost, dataList.size()) + ")", lost);
        }

        //创建饼状图
        JFreeChart chart = ChartFactory.createPieChart(//创建饼图
                "",
                dataSet, // data
                true, // 是否显示图例
                true, // 是否显示工具提示
                false // 是否生成URL链接
        );
        //设置部分参数
        //基本饼图
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setSectionOutlinesVisible(false);
        plot.setNoDataMessage("没有可供使用的数据！");
        // Colours are looked up by the exact slice key, so the key string is rebuilt here with the
        // same label and percentage as in setValue; a paint set for a key that has no slice is
        // simply never drawn.
        plot.setSectionPaint(reportContentMap.get(ReportConstant.NOT_EXIST) + "(" + getPercent2(lost, dataList.size()) + ")", new Color(255, 83, 83));//扇区颜色
        plot.setSectionPaint(reportContentMap.get(ReportConstant.EXIST) + "(" + getPercent2(normal, dataList.size()) + ")", new Color(164, 215, 112));
        plot.setSectionPaint(reportContentMap.get(ReportConstant.DOUBT) + "(" + getPercent2(existProblem, dataList.size()) + ")", new Color(244, 237, 32));

        //标签颜色
        plot.setLabelFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8));
        plot.setLabelBackgroundPaint(Color.WHITE);//标签背景颜色
        plot.setLabelOutlinePaint(null);//标签边框颜色
        plot.setLabelShadowPaint(null);//标签阴影颜色
        //背景颜色
        plot.setOutlinePaint(Color.WHITE);//绘图区边框颜色
        // A zero background alpha lets whatever lies behind the chart template show through once
        // it is drawn into the PDF.
        plot.setBackgroundAlpha(0f); //背景颜色透明度
        plot.setShadowPaint(Color.WHITE);//绘图区阴影颜色
        return chart;
    }

    /**
     * 设置文本百分比
     *
     * @param x
     * @param y
     * @return
     */
    public static String getPercent2(int x, int y) {
        // Both counts are widened to double so the division is not integer division. The "##.00%"
        // pattern multiplies by 100 and keeps two decimals, so 1 of 3 gives "33.33%". Because no
        // integer digit is required, 1 of 200 gives ".50%".
        double d1 = x * 1.0;
        double d2 = y * 1.0;
        DecimalFormat decimalFormat = new DecimalFormat("##.00%");
        return decimalFormat.format(d1 / d2);
    }

    public static String generatingPdfPath(List<Group> dataList) throws Exception {
        // generatingPdf stores the written file path in the static reportPath, which is read back
        // here once the call has returned.
        generatingPdf(dataList);
        return reportPath;
    }

    /**
     * Page listener for the first, in-memory pass: it counts pages as they start and maps each
     * chapter or section title to the page it begins on, which gives the numbers printed in the
     * table of contents.
     */
    private static class ContentEvent extends PdfPageEventHelper {
        //主要将Content类相关参数写入
        //页数
        private int page;
        //录入index
        Map<String, Integer> index = new LinkedHashMap<>();

        //start Page 初始化
        public void onStartPage(PdfWriter writer, Document document) {
            // Incremented at the start of every page, so the first page is 1 and onChapter always
            // sees the number of the page currently being filled.
            page++;
        }

        //章节添加
        public void onChapter(PdfWriter writer, Document document,
                              float paragraphPosition, Paragraph title) {
            // Keyed by title text in a LinkedHashMap, so entries keep layout order; a repeated
            // title keeps its first position but takes the later page number.
            index.put(title.getContent(), page);
        }

        //sections页
        public void onSection(PdfWriter writer, Document document,
                              float paragraphPosition, int depth, Paragraph title) {
            // Sections of any depth are recorded exactly like chapters; the depth itself is not
            // stored and is recovered later from the dots in the numbered title.
            onChapter(writer, document, paragraphPosition, title);
        }
    }

    /**
     * Page listener for the written file. It numbers only body pages, which generatingPdf flags
     * after the cover and contents are done, so the printed numbers start at 1 just like the pages
     * counted in the first pass.
     */
    private static class IndexEvent extends PdfPageEventHelper {
        //body表示当前处于正文页（非目录页）
        private int page;
        /**
         * Set to true by generatingPdf just before the first chapter is added; while it is false,
         * pages end without a number.
         */
        private boolean body;

        //重写页结束
        public void onEndPage(PdfWriter writer, Document document) {
            //o/e?right:left
            //bottom 向下10像素，添加页码
            if (body) {
                // Numbers alternate sides: even pages put it 5pt left of the left margin, odd
                // pages 5pt right of the right margin. With 36pt margins on A4 (595pt wide) that
                // is x=31 or x=564, at y=26, just below the 36pt bottom margin.
                page++;
                float x = page % 2 == 0 ? document.left() - 5 : document.right() + 5;
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_CENTER, new Phrase(page + ""), x,
                        document.bottom() - 10, 0);
            }
        }
    }

    /**
     * 生成itextpdf的Font类
     **/
    public static Font setFont(Float fontsize) {
        // A new BaseFont is created on every call; if creation fails, the stack trace is printed
        // and null is returned.
        Font font = null;
        try {
            BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
                    BaseFont.NOT_EMBEDDED);
            font = new Font(bfChinese, fontsize.floatValue(), Font.NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return font;
    }

    /**
     * 生成itextpdf的Table类
     **/
    public static PdfPTable createTable(int colume) {
        // The width is fixed at 400pt and locked, so column widths are computed from it rather
        // than from a percentage of the page; cells added as plain text or phrases take the
        // borderless default cell.
        PdfPTable table = new PdfPTable(colume);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setTotalWidth(400);
        table.setLockedWidth(true);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        return table;
    }

    /**
     * 生成itextpdf的Cell类
     **/
    public static PdfPCell createCell(Element element) {
        // The element is added in composite mode, where the element's own alignment settings
        // govern layout rather than the cell's horizontal alignment.
        PdfPCell cell = new PdfPCell();
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorderWidth(0);
        cell.addElement(element);
        return cell;
    }

    /**
     * 构造Pdf对象
     *
     * @param dataList
     * @throws Exception
     */
    public static void generatingPdf(List<Group> dataList) throws Exception {
        // Every heading and label in the report is looked up in this properties map by its
        // ReportConstant key.
        Map<String, String> reportContentMap = ReportProperties.getText();//从配置文件获取报告所需字段
        // Each chart flag is cleared on its first use, so both charts are drawn only once, right
        // after chapter 1 is added.
        boolean insertPieChar = true;
        boolean histogramChar = true;
        //自定义pdf名称
        Date date = new Date();
        // The file name is safety_report_ plus this timestamp with its spaces turned into
        // underscores, so runs in different seconds write different files.
        DateFormat df2 = new SimpleDateFormat("yyyyMMdd HH mm ss");
        String pdfdate = df2.format(date).replace(" ", "_");
        pdfdate = pdfdate.replace(":", "_");
        // With the safePatchScanPath system property set, reports go to its report subfolder,
        // created with its parents if absent; otherwise they go next to the jar located by
        // PathService.
        String reportRootPath = System.getProperty("safePatchScanPath");
        if (reportRootPath != null) {
            File reportPathFile = new File(reportRootPath + File.separator + "report");
            if (!reportPathFile.exists()) {
                reportPathFile.mkdirs();
            }
            reportPath = reportPathFile.getPath() + File.separator + "safety_report_" + pdfdate + ".pdf";
        } else {
            reportPath = PathService.getJarPath() + File.separator + "safety_report_" + pdfdate + ".pdf";
        }
        //第一步：创建一个Document对象
        Document doc = new Document(PageSize.A4);//指定文档大小
        Document document = null;
        //第二步：创建（PDF Writer）实例
        PdfWriter contentWriter = PdfWriter.getInstance(doc, new ByteArrayOutputStream());//监听document，并把PDF文档写到"字节流"
        ContentEvent event = new ContentEvent();
        // The listener is registered before open so it also sees the onStartPage of the first
        // page.
        contentWriter.setPageEvent(event);//在doc关闭前添加事件
        //第三步：打开文档
        doc.open();
        // The chapters are kept so that the second pass can add the same Chapter objects again.
        List<Chapter> chapterList = new ArrayList<>();
        //章节数量
        for (int i = 1; i <= 3; i++) {
            Chapter chapter = null;//章节
            //向doc添加章节
            if (i == 1) {
                chapter = new Chapter(new Paragraph(reportContentMap.get(ReportConstant.RISK_REVIEW), setFont(18f)), i);
            } else if (i == 2) {
                chapter = new Chapter(new Paragraph(reportContentMap.get(ReportConstant.PATCH_DETAILS), setFont(18f)), i);
            } else {
                chapter = new Chapter(new Paragraph(reportContentMap.get(ReportConstant.PATCH_INSTALLED_NOTICE), setFont(18f)), i);
            }
            if (i == 1) {//第一章的内容
                //节 1.1 1.2
                Section section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.OVERVIEW_VULNERABILITY_FIXES), setFont(16f)));
                section.setIndentationLeft(10);//左缩进
                //智能换行
                section.add(new Paragraph("\n"));
                Paragraph paragraph = new Paragraph("\n");//段落 添加空行
                paragraph.setSpacingAfter(200);
                section.add(paragraph);
                section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.VULNERABILITY_THREAT_PRESENTATION), setFont(16f)));
                section.setIndentationLeft(10);//左缩进,单位为像素
                section.add(new Paragraph("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n"));
                paragraph.setSpacingAfter(200);//换行 可放入饼状图
                //插入统计表格内容 dataList漏洞名称表格
                PdfPTable table = statisticalTableContent(dataList);
                section.add(table);
            }
            if (i == 2) {//第二章的内容 section应该只添加表格
                // This first section receives both high-risk tables. Medium-risk and low-risk
                // tables open their own sections only when they have rows.
                Section section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.HIGH_RISK_PATCH_NOT_INSTALLED), setFont(16f)));
                section.setIndentationLeft(10);
                section.add(new Paragraph("\n"));
                //create Public Table
                PdfPTable highLostTable = patchPublicTable(true);//不存在的漏洞信息
                PdfPTable withDependHighLostTable = withDependPublicTable();//依赖补丁不存在的漏洞
                PdfPTable middleLostTable = patchPublicTable(true);
                PdfPTable withDependMiddleLostTable = withDependPublicTable();
                PdfPTable lowLostTable = patchPublicTable(true);
                PdfPTable withDependLowLostTable = withDependPublicTable();
                PdfPTable existProblemTable = patchPublicTable(true);
                PdfPTable normalLostTable = patchPublicTable(false);
                Map<String, String> map = ShowCfgInfo.getText();
                // High risk is matched with contains, while medium and low risk need an exact
                // match; a missing group whose level matches none of the three is neither listed
                // nor counted.
                String highRisk = map.get("high");
                String midRisk = map.get(ShowProperty.MIDDLE_RICK);
                String lowRisk = map.get(ShowProperty.LOW_RICK);
                // subList over the full range is a view of dataList, so the loop walks every group
                // in list order.
                List<Group> listPage = dataList.subList(0, dataList.size());
                int highLostCount = 0;//不存在漏洞
                int withDependHighLostCount = 0;
                int middleLostCount = 0;
                int withDependMiddleLostCount = 0;
                int lowLostCount = 0;
                int withDependLowLostCount = 0;
                int normalCount = 0;//安装漏洞
                int existProblemCount = 0;//异常漏洞
                for (Group group : listPage) {
                    if (group.getStatus() == 3) {//不存在漏洞
                        if (group.getLevel().contains(highRisk)) {//高危.若不是高危,则是中危,低危
                            // A non-null dependency patch name selects the five-column table,
                            // which adds the dependency column; otherwise the row goes into the
                            // four-column table without it.
                            if (group.getDepenonPatchName() != null) {//依赖补丁不存在的漏洞
                                withDependHighLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                withDependHighLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                withDependHighLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                withDependHighLostTable.addCell(PdfFUtil.createCell(group.getDepenonPatchName(), textfont_10, Element.ALIGN_LEFT));
                                withDependHighLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                withDependHighLostCount++;
                            } else {
                                highLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                highLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                highLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                highLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                highLostCount++;
                            }
                        } else if (group.getLevel().equals(midRisk)) {//中危
                            if (group.getDepenonPatchName() != null) {//依赖补丁不存在的漏洞
                                withDependMiddleLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                withDependMiddleLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                withDependMiddleLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                withDependMiddleLostTable.addCell(PdfFUtil.createCell(group.getDepenonPatchName(), textfont_10, Element.ALIGN_LEFT));
                                withDependMiddleLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                withDependMiddleLostCount++;
                            } else {
                                middleLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                middleLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                middleLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                middleLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                middleLostCount++;
                            }
                        } else if (group.getLevel().equals(lowRisk)) {//低危
                            if (group.getDepenonPatchName() != null) {//依赖补丁不存在的漏洞
                                withDependLowLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                withDependLowLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                withDependLowLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                withDependLowLostTable.addCell(PdfFUtil.createCell(group.getDepenonPatchName(), textfont_10, Element.ALIGN_LEFT));
                                withDependLowLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                withDependLowLostCount++;
                            } else {
                                lowLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                                lowLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                                lowLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                                lowLostTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                                lowLostCount++;
                            }
                        }

                    } else if (group.getStatus() == 0) {//正常安装漏洞
                        normalLostTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                        normalLostTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                        normalLostTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                        normalLostTable.addCell(PdfFUtil.createCell(group.getLevel(), textfont_10, Element.ALIGN_CENTER));
                        normalCount++;
                    } else {//异常漏洞
                        existProblemTable.addCell(PdfFUtil.createCell(group.getId(), textfont_10, Element.ALIGN_LEFT));
                        existProblemTable.addCell(PdfFUtil.createCell(group.getName(), textfont_10, Element.ALIGN_LEFT));
                        existProblemTable.addCell(PdfFUtil.createCell(group.getDesc(), textfont_10, Element.ALIGN_LEFT));
                        existProblemTable.addCell(PdfFUtil.createCell(group.getUrl(), textfont_10, Element.ALIGN_CENTER));
                        existProblemCount++;
                    }

                }
                //写入高危不存在漏洞的表格
                if (withDependHighLostCount > 0) {
                    section.add(withDependHighLostTable);
                }
                if (highLostCount > 0) {
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(highLostTable);
                }
                if (withDependMiddleLostCount > 0) {
                    section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.MIDDLE_RISK_PATCH_NOT_INSTALLED), setFont(16f)));
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(withDependMiddleLostTable);
                }
                if (middleLostCount > 0) {
                    // When the medium-risk dependency table has already opened a section, the
                    // plain medium-risk table joins it instead of adding a second heading; the
                    // low-risk block below follows the same rule.
                    if (withDependMiddleLostCount == 0) {
                        section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.MIDDLE_RISK_PATCH_NOT_INSTALLED), setFont(16f)));
                    }
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(middleLostTable);
                }
                if (withDependLowLostCount > 0) {
                    section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.LOW_RISK_PATCH_NOT_INSTALLED), setFont(16f)));
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(withDependLowLostTable);
                }
                if (lowLostCount > 0) {
                    if (withDependLowLostCount == 0) {
                        section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.LOW_RISK_PATCH_NOT_INSTALLED), setFont(16f)));
                    }
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(lowLostTable);
                }

                // Installed patches and problem patches each get their own section only when at
                // least one row exists.
                if (normalCount > 0) {
                    section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.EXIST_PATCH), setFont(16f)));
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(normalLostTable);
                }
                if (existProblemCount > 0) {
                    section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.DOUBT_PATCH), setFont(16f)));
                    section.setIndentationLeft(10);
                    section.add(new Paragraph("\n"));
                    section.add(existProblemTable);
                }


            }
            if (i == 3) {//第三段的内容
                Section section;
                // Chapter 3 holds two text sections: riskWarning(false) writes the status
                // explanation, and riskWarning(true) writes the report explanation.
                section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.STATE_INTRODUCE), setFont(16f)));
                section.setIndentationLeft(10);//左缩进
                riskWarning(section, false);
                section = chapter.addSection(new Paragraph(reportContentMap.get(ReportConstant.REPORT_INTRODUCE), setFont(16f)));
                section.setIndentationLeft(10);//左缩进
                riskWarning(section, true);

            }
            // Adding the chapter lays it out at once, which fires onChapter and onSection, so the
            // index map fills in chapter order.
            doc.add(chapter);
            chapterList.add(chapter);
        }
        // Closing ends the first pass; event.index now holds every title with its first-pass page
        // number.
        doc.close();

        //第二遍
        document = new Document(PageSize.A4, 0, 0, 0, 0);
        // This stream is closed after the document at the end of the method.
        FileOutputStream os = new FileOutputStream(reportPath);
        PdfWriter writer = PdfWriter.getInstance(document, os);
        IndexEvent indexEvent = new IndexEvent();//indexEvent作为参数传入，用于索引页数
        writer.setPageEvent(indexEvent);
        //新增空页等包含index属性的页不计入index
        document.newPage();//空页

        document.open();
        // createPic sets zero margins and fills the cover page.
        createPic(document);//封面
        // iText applies new margins from the next page on, so the cover keeps zero margins while
        // the contents and body use 36pt.
        document.setMargins(36, 36, 36, 36);
        Paragraph paragraph1 = new Paragraph(reportContentMap.get(ReportConstant.INTRODUCE), setFont(20f));//目录
        paragraph1.setAlignment(Element.ALIGN_CENTER);
        // The contents page is a chapter with numberDepth -1, so its title appears without a
        // number; IndexEvent does not handle chapter events, so the contents page is not recorded
        // anywhere.
        Chapter indexChapter = new Chapter(paragraph1, 0);
        indexChapter.setNumberDepth(-1);//不显示序号
        // Each recorded title becomes one line: the title, a dotted leader, then the page number
        // from the first pass.
        for (Map.Entry<String, Integer> index : event.index.entrySet()) {
            String key = index.getKey();
            String keyValue = key;
            float size = 18f;
            // Nesting is inferred from dots. A numbered section title such as "1.1. ..." has two
            // dots and gets a four-space indent at 15pt; three dots give an eight-space indent at
            // 12pt; chapter titles stay at 18pt. Dots inside the title text also change the level.
            if (countInString(key, ".") == 2) {
                keyValue = "    " + key;
                size = 15f;
            } else if (countInString(key, ".") == 3) {
                keyValue = "        " + key;
                size = 12f;
            }
            Paragraph paragraph = new Paragraph(keyValue, setFont(size));
            Chunk dottedLine = new Chunk(new DottedLineSeparator());
            Chunk pageno = new Chunk(index.getValue() + "");
            paragraph.add(dottedLine);
            paragraph.add(pageno);
            indexChapter.add(paragraph);
        }
        document.add(indexChapter);//目录
        // Breaking the page while body is still false ends the contents page without a page
        // number.
        document.newPage();//正文
        for (Chapter c : chapterList) {
            //进入正文后开始计页
            indexEvent.body = true;
            document.add(c);
            //插入饼状图,dataList表格
            if (insertPieChar == true) {
                // The charts are drawn on the direct content after chapter 1 has been added, so
                // they land at absolute coordinates on the page that is current when chapter 1
                // ends.
                insertPieChar = false;//防止3页都有饼状图

                // Each chart is drawn through Graphics2D into a 300x220pt template;
                // AsianFontMapper maps the AWT fonts that JFreeChart uses to STSong-Light so
                // Chinese labels render.
                int width = 300;
                int height = 220;
                PdfContentByte contentByte = writer.getDirectContent();
                PdfTemplate template = contentByte.createTemplate(width, height);
                AsianFontMapper mapper = new AsianFontMapper("STSong-Light", "UniGB-UCS2-H");
                Graphics2D graphics2d = template.createGraphics(width, height, mapper);
                Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, width, height);
                JFreeChart chart = PdfContents.generatePieChart(dataList);
                chart.draw(graphics2d, rectangle2d);
                graphics2d.dispose();
                // The lower-left corner is at (160, 520), so the pie chart covers y 520 to 740 on
                // the 842pt-high A4 page.
                contentByte.addTemplate(template, 160, 520);
            }
            //柱状图
            if (histogramChar == true) {
                histogramChar = false;
                int width = 300;
                int height = 220;
                PdfContentByte contentByte = writer.getDirectContent();
                PdfTemplate template = contentByte.createTemplate(width, height);
                AsianFontMapper mapper = new AsianFontMapper("STSong-Light", "UniGB-UCS2-H");
                Graphics2D graphics2d = template.createGraphics(width, height, mapper);
                Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, width, height);
                JFreeChart chart = HistogramUtil.createBarPort(dataList);
                chart.draw(graphics2d, rectangle2d);
                graphics2d.dispose();
                // At (160, 250) the bar chart covers y 250 to 470, below the pie chart.
                contentByte.addTemplate(template, 160, 250);
            }

        }
        // Closing writes the last page, and its onEndPage numbering runs before the file stream is
        // closed.
        document.close();
        os.close();
    }

    /**
     * 统计表格内容
     *
     * @return
     * @throws DocumentException
     * @throws IOException
     */
    private static PdfPTable statisticalTableContent(List<Group> dataList) throws DocumentException, IOException {
        //四行五列
        Map<String, String> map = ShowCfgInfo.getText();//从配置文件获取风险等级字段定义
        Map<String, String> reportContentMap = ReportProperties.getText();
        // Counts are kept per status (2 problem, 3 missing, 0 installed) and per level. Each
        // status total also counts groups whose level matches none of high, medium or low.
        int existProblemTotal = 0;
        int highExistProblem = 0;
        int middleExistProblem = 0;
        int lowExistProblem = 0;
        int lostTotal = 0;
        int highLost = 0;
        int middleLost = 0;
        int lowLost = 0;
        int normalTotal = 0;
        int highNormal = 0;
        int middleNormal = 0;
        int lowNormal = 0;
        // The level tests mirror the chapter 2 loop: contains for high, equals for medium and low.
        for (Group group : dataList) {
            if (group.getStatus() == 0) {//正常安装漏洞
                if (group.getLevel().contains(map.get("high"))) {
                    highNormal++;
                } else if (group.getLevel().equals(map.get(ShowProperty.MIDDLE_RICK))) {
                    middleNormal++;
                } else if (group.getLevel().equals(map.get(ShowProperty.LOW_RICK))) {
                    lowNormal++;
                }
                normalTotal++;
            } else if (group.getStatus() == 2) {//异常漏洞
                if (group.getLevel().contains(map.get("high"))) {
                    highExistProblem++;
                } else if (group.getLevel().equals(map.get(ShowProperty.MIDDLE_RICK))) {
                    middleExistProblem++;
                } else if (group.getLevel().equals(map.get(ShowProperty.LOW_RICK))) {
                    lowExistProblem++;
                }
                existProblemTotal++;
            } else if (group.getStatus() == 3) {//不存在漏洞
                if (group.getLevel().contains(map.get("high"))) {//若不是高危,则是中危,低危
                    highLost++;
                } else if (group.getLevel().equals(map.get(ShowProperty.MIDDLE_RICK))) {
                    middleLost++;
                } else if (group.getLevel().equals(map.get(ShowProperty.LOW_RICK))) {
                    lowLost++;
                }
                lostTotal++;
            }
        }
        //create Public Table
        PdfPTable table = statisticalTablePublic();
        //创建不存在
        table.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.NOT_EXIST), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(highLost), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(middleLost), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(lowLost), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(lostTotal), textfont_10, Element.ALIGN_LEFT));
        //创建存在,但是有错误
        table.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.DOUBT), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(highExistProblem), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(middleExistProblem), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(lowExistProblem), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(existProblemTotal), textfont_10, Element.ALIGN_LEFT));
        //创建正常安装
        table.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.EXIST), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(highNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(middleNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(lowNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(normalTotal), textfont_10, Element.ALIGN_LEFT));
        //创建总计
        table.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.TOTAL), textfont_10, Element.ALIGN_LEFT));
        // The total row sums each level column over the three statuses; for example, 2 high
        // missing, 1 high installed and 0 high problem give 3. The last cell adds the three status
        // totals, which can exceed the sum of the level columns when a level is unmatched.
        table.addCell(PdfFUtil.createCell(Integer.toString(highExistProblem + highLost + highNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(middleExistProblem + middleLost + middleNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(lowExistProblem + lowLost + lowNormal), textfont_10, Element.ALIGN_LEFT));
        table.addCell(PdfFUtil.createCell(Integer.toString(normalTotal + existProblemTotal + lostTotal), textfont_10, Element.ALIGN_LEFT));
        return table;
    }

    /**
     * 写入提示内容,isReport为true时写入报告说明,否则写入状态说明
     *
     * @param section
     */
    private static void riskWarning(Section section, boolean isReport) throws DocumentException, IOException {
        // The STSongStd-Light font is embedded in the PDF here, at 14pt in black, unlike the
        // non-embedded STSong-Light fonts used elsewhere.
        BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);
        Map<String, String> map = ShowCfgInfo.getText();
        Font chinese = new Font(baseFont, 14f);
        chinese.setColor(BaseColor.BLACK);
        Paragraph p = new Paragraph();
        if (isReport) {
            Paragraph p1 = new Paragraph();
            // Every digit 1 to 4 gets four spaces in front, which indents numbered items; this
            // applies to each such digit anywhere in the text, so "12" becomes "    1    2".
            String report = map.get("riskTipContent");
            report = report.replace("1", "    1");
            report = report.replace("2", "    2");
            report = report.replace("3", "    3");
            report = report.replace("4", "    4");
            p1.add(new Chunk(report, chinese));
            section.add(p1);
        } else {
            // The status text gets the same treatment for digits 1 to 3, plus 15pt of spacing
            // after the paragraph.
            String tipContent = map.get("existProblemTip");
            tipContent = tipContent.replace("1", "    1");
            tipContent = tipContent.replace("2", "    2");
            tipContent = tipContent.replace("3", "    3");
            p.add(new Chunk(tipContent, chinese));
            p.setSpacingAfter(15);
            section.add(p);
        }
    }

    /**
     * 获取字符中含有某个字符的数量
     *
     * @param str1,待检索字符串
     * @param str2,被检索字符
     * @return
     */
    public static int countInString(String str1, String str2) {
        // The loop skips the whole match when it finds one and otherwise advances one character,
        // so occurrences do not overlap: "aaa" with "aa" counts 1, and "1.2." with "." counts 2. A
        // null str1 gives 0.
        int total = 0;
        String tmp = str1;
        while (tmp != null && tmp.length() >= str2.length()) {
            if (tmp.indexOf(str2) == 0) {
                total++;
                tmp = tmp.substring(str2.length());
            } else {
                tmp = tmp.substring(1);
            }
        }
        return total;
    }

    /**
     * create封面(参数document代表doc对象)
     */
    public static void createPic(Document document) throws Exception {
        Map<String, String> reportContentMap = ReportProperties.getText();
        document.setMargins(0, 0, 0, 0);//设置边界
        BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
                BaseFont.NOT_EMBEDDED);
        Font textfont_10 = new Font(bfChinese, 10, Font.NORMAL);
        // The cover images are read from a folder named after the ShowProperty.MD5NAME path beside
        // the jar, cut before its first ".zip"; a name "x.zip" gives folder "x", which holds
        // head.png and logo.png.
        String filePath = PathService.getJarPath() + File.separator + ShowProperty.MD5NAME;
        String headPicture = filePath.split("\\.zip")[0] + File.separator + "head.png";
        String logoPicture = filePath.split("\\.zip")[0] + File.separator + "logo.png";
        //左上角的logo
        Image logoImage = Image.getInstance(logoPicture);
        // The logo is forced to 120x90pt whatever its aspect ratio, and it is added before the
        // banner.
        logoImage.scaleAbsolute(120f, 90f);//设置logo大小
        document.add(logoImage);
        try {
            Image image = Image.getInstance(headPicture);
            //自适应宽度
            float documentWidth = document.getPageSize().getWidth();
            // The banner is stretched to the page width with a fixed 580:400 ratio; on A4 (595pt
            // wide) that gives a height of about 410pt.
            float documentHeight = (documentWidth / 580) * 400;
            image.scaleAbsolute(documentWidth, documentHeight);
            document.add(image);
            //标题
            PdfPTable table1 = new PdfPTable(1);
            PdfPCell cell0 = new PdfPCell();
            BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            Font chinese = new Font(baseFont, 30f, Font.BOLD);
            Paragraph p = new Paragraph(reportContentMap.get(ReportConstant.SECURITY_PATCH_EVALUATION_REPORT), chinese);
            p.setAlignment(Element.ALIGN_CENTER);
            p.setSpacingBefore(30);
            p.setSpacingAfter(70);
            cell0.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell0.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell0.setPaddingTop(50);//设置段落上空白
            cell0.setPaddingBottom(8);//设置段落下空白
            cell0.addElement(p);
            cell0.setBorder(Rectangle.NO_BORDER);
            cell0.setPaddingBottom(30);
            table1.addCell(cell0);
            document.add(table1);

            Date date = new Date();
            // The generation time uses the date-time format of the JVM's default locale.
            DateFormat df2 = DateFormat.getDateTimeInstance();
            String pdfdate = df2.format(date);
            //插入表格(35+65)
            PdfPTable table2 = PdfFUtil.createTable(new float[]{35, 65});
            table2.setTotalWidth(250f);
            float fixedHeight = 30;
            // This is the address that InetAddress resolves for the local host name.
            String ClientIP = InetAddress.getLocalHost().getHostAddress();//当前机器的HostAddress
            //获取版本号
            NccVersionService nccVersionService = new NccVersionService();
            String homeVersion = nccVersionService.getHomeVersion();
            // Version codes in a fixed set of five get the prefix "ncc". Three other codes are
            // replaced by display names from ProductVersion, and any remaining code gets the
            // prefix "nc".
            if (!(homeVersion.equals("1903") || homeVersion.equals("1909") || homeVersion.equals("2020.05") || homeVersion.equals("2021.05") || homeVersion.equals("2021.11"))) {
                //UIP 展示逻辑名称
                if (homeVersion.equals(ProductVersion.SHOW_UI_YONBIP2207.getCode())) {
                    homeVersion = ProductVersion.SHOW_UI_YONBIP2207.getName();
                } else if (homeVersion.equals(ProductVersion.SHOW_UI_YONBIP2207SP1.getCode())) {
                    homeVersion = ProductVersion.SHOW_UI_YONBIP2207SP1.getName();
                } else if (homeVersion.equals(ProductVersion.SHOW_UI_YONBIP2312.getCode())) {
                    homeVersion = ProductVersion.SHOW_UI_YONBIP2312.getName();
                } else {
                    homeVersion = "nc" + homeVersion;
                }
            } else {
                homeVersion = "ncc" + homeVersion;
            }
            table2.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.PRODUCT_VERSION), textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell(homeVersion, textfont_10, Element.ALIGN_LEFT, fixedHeight));
            table2.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.IP_ADDRESS), textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell(ClientIP, textfont_10, Element.ALIGN_LEFT, fixedHeight));
            table2.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.GENERATE_TIME), textfont_10, Element.ALIGN_CENTER, fixedHeight));
            table2.addCell(PdfFUtil.createCell(pdfdate, textfont_10, Element.ALIGN_LEFT, fixedHeight));
            table2.setSpacingAfter(50);
            document.add(table2);
            // A leading of 0 keeps this line from adding vertical space, and the 450pt left indent
            // pushes it toward the right edge.
            Paragraph p2 = new Paragraph(0, reportContentMap.get(ReportConstant.GALNOVEX_NETWORK_TECHNOLOGY), textfont_10);
            p2.setIndentationLeft(450);//设置左缩进
            document.add(p2);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds a header-only five-column table with widths 80, 110, 110, 110 and 110 for missing
     * patches with a dependency; its column order must match the five cells generatingPdf adds per
     * row.
     */
    public static PdfPTable withDependPublicTable() {
        Map<String, String> map = ShowCfgInfo.getText();//从配置文件获取表头字段
        String patchId = map.get(ShowProperty.PATCH_ID);
        String patchName = map.get(ShowProperty.PATCH_NAME);
        String desc = map.get(ShowProperty.DESC);
        String dependPatch = map.get(ShowProperty.DEPEND);
        String url = map.get(ShowProperty.URL);
        //建立新表格(两页的表格头自动插入)
        PdfPTable table_new = PdfFUtil.createTable(new float[]{80, 110, 110, 110, 110});
        table_new.addCell(PdfFUtil.createCell(patchId, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(patchName, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(desc, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(dependPatch, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(url, headfontnormal_12));
        return table_new;
    }

    /**
     * Builds a four-column header whose first three columns match the dependency table. The last
     * column is the URL when isLost is true and the risk level otherwise, and the caller must put
     * the same kind of value in each row's fourth cell.
     */
    public static PdfPTable patchPublicTable(boolean isLost) {
        Map<String, String> map = ShowCfgInfo.getText();//从配置文件获取表头字段
        String patchId = map.get(ShowProperty.PATCH_ID);
        String patchName = map.get(ShowProperty.PATCH_NAME);
        String desc = map.get(ShowProperty.DESC);
        String level = map.get(ShowProperty.LEVEL);
        String url = map.get(ShowProperty.URL);
        //建立新表格(两页的表格头自动插入)
        PdfPTable table_new = PdfFUtil.createTable(new float[]{80, 110, 110, 110});
        table_new.addCell(PdfFUtil.createCell(patchId, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(patchName, headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(desc, headfontnormal_12));
        if (isLost) {
            table_new.addCell(PdfFUtil.createCell(url, headfontnormal_12));
        } else {
            table_new.addCell(PdfFUtil.createCell(level, headfontnormal_12));
        }
        return table_new;
    }

    /**
     * 其他公共表格
     *
     * @return
     */
    public static PdfPTable statisticalTablePublic() {
        // Builds the header row of the statistics table: an empty corner cell, then high, medium,
        // low and total. setTotalWidth(350) fixes the overall width while the equal 60-unit
        // weights keep the five columns the same size.
        Map<String, String> reportContentMap = ReportProperties.getText();
        //建立新表格(两页的表格头自动插入)
        PdfPTable table_new = PdfFUtil.createTable(new float[]{60, 60, 60, 60, 60});
        table_new.addCell(PdfFUtil.createCell("", headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.HIGH_RISK), headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.MIDDLE_RISK), headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.LOW_RISK), headfontnormal_12));
        table_new.addCell(PdfFUtil.createCell(reportContentMap.get(ReportConstant.TOTAL), headfontnormal_12));
        table_new.setTotalWidth(350f);//表格的总宽度
        return table_new;
    }

}
