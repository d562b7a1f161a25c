/*
 * Builds a bar chart of patch groups counted by status and risk level. Each group is mapped to a
 * row for its status and a column for its level, and the counts are kept in a 3 by 3 array. Every
 * cell is then added to the dataset, so empty combinations still show as zero.
 */
package galnovex.util;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

import galnovex.config.ShowCfgInfo;
import galnovex.constant.ReportConstant;
import galnovex.dto.Group;

/**
 * 柱状图：按风险等级统计未打、存疑、已打的补丁数
 */
public class HistogramUtil {

    public static JFreeChart createBarPort(List<Group> dataList) {
        Map<String, String> map = ShowCfgInfo.getText();//风险等级字段定义
        // Series and category labels come from the report text, keyed by the ReportConstant
        // values.
        Map<String, String> reportContentMap = ReportProperties.getText();
        String[] statuses = {ReportConstant.NOT_EXIST, ReportConstant.DOUBT, ReportConstant.EXIST};
        String[] levels = {ReportConstant.HIGH_RISK, ReportConstant.MIDDLE_RISK, ReportConstant.LOW_RISK};
        int[][] counts = new int[statuses.length][levels.length];
        for (Group group : dataList) {
            // 与统计表相同：3 未打，2 存疑，0 已打；高风险按包含匹配，中、低风险按相等匹配
            int row = group.getStatus() == 3 ? 0 : group.getStatus() == 2 ? 1 : group.getStatus() == 0 ? 2 : -1;
            // Only the high level uses contains, so extra text around the high label still counts,
            // while middle and low must match exactly.
            int column = group.getLevel().contains(map.get("high")) ? 0
                    : group.getLevel().equals(map.get("middleRick")) ? 1
                    : group.getLevel().equals(map.get("lowRick")) ? 2 : -1;
            // Groups whose status or level fits none of the three cases are dropped, for example a
            // group at status 4.
            if (row >= 0 && column >= 0) {
                counts[row][column]++;
            }
        }
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int i = 0; i < statuses.length; i++) {
            for (int j = 0; j < levels.length; j++) {
                // Row i becomes a series and column j a category, so each risk level shows one bar
                // per status; two unpatched high-risk groups give counts[0][0] = 2.
                dataset.addValue(counts[i][j], reportContentMap.get(statuses[i]), reportContentMap.get(levels[j]));
            }
        }
        JFreeChart chart = ChartFactory.createBarChart("", "", "", dataset);
        CategoryPlot plot = chart.getCategoryPlot();
        // Integer ticks only, since the values are counts.
        plot.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Series follow the order of statuses: red for not patched, yellow for doubt, green for
        // patched.
        plot.getRenderer().setSeriesPaint(0, new Color(255, 83, 83));
        plot.getRenderer().setSeriesPaint(1, new Color(244, 237, 32));
        plot.getRenderer().setSeriesPaint(2, new Color(164, 215, 112));
        // Makes the plot background fully transparent.
        plot.setBackgroundAlpha(0f);
        return chart;
    }
}
