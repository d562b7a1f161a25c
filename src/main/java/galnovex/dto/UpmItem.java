package galnovex.dto;

/**
 * upm文件中需检测的组件：公共信息与组件实现类，与 jar 包中需检测的 class 同形
 */
public class UpmItem extends JarClassItem {

}
