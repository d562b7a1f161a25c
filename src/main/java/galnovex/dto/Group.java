/*
 * Carries one patch's row in the results: display fields copied from a CommonItem, an overall
 * status, and the Items checked for it. UpmFindServletService.addItem creates and fills groups
 * keyed by id. mergeResult sets the tip and folds the groups into an existing result list.
 * HistogramUtil then counts groups by status and level.
 */
package galnovex.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 按补丁编码分组的展示结果
 */
public class Group {

	private String id;
	private String name;
	private String desc;
	private String url;
	/**
	 * Set by mergeResult to the not-exist text when status is 3, and to the normal text otherwise.
	 */
	private String tip;
	/**
	 * HistogramUtil counts a level as high risk when it contains the configured high text, while
	 * middle and low must match exactly; any other level is left out of the chart.
	 */
	private String level;
	private String provider;
	/**
	 * 3 means the fix is missing, 2 that it is in doubt and 0 that it is patched, as HistogramUtil
	 * counts them; addItem raises this to 3 once any entry still has the flaw and never lowers it.
	 */
	private int status;
	/**
	 * Starts as an empty list so addItem can append without a null check; setItemList replaces the
	 * list itself.
	 */
	private List<Item> itemList = new ArrayList<>();
	/**
	 * addItem sets this to the group's own id.
	 */
	private String lastId;
	private int version;
	private int lastVersion;
	private boolean last;
	private boolean remind;
	private boolean conflictPass;
	/**
	 * Filled from CommonItem.ts by addItem.
	 */
	private String patchLibraryTime;
	private String depenonPatchName;
	private String depenonPatchCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Item> getItemList() {
		return itemList;
	}

	public void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public boolean getLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public boolean getConflictPass() {
		return conflictPass;
	}

	public void setConflictPass(boolean conflictPass) {
		this.conflictPass = conflictPass;
	}

	public String getPatchLibraryTime() {
		return patchLibraryTime;
	}

	public void setPatchLibraryTime(String patchLibraryTime) {
		this.patchLibraryTime = patchLibraryTime;
	}

	public String getDepenonPatchName() {
		return depenonPatchName;
	}

	public void setDepenonPatchName(String depenonPatchName) {
		this.depenonPatchName = depenonPatchName;
	}

	public String getDepenonPatchCode() {
		return depenonPatchCode;
	}

	public void setDepenonPatchCode(String depenonPatchCode) {
		this.depenonPatchCode = depenonPatchCode;
	}
}
