/*
 * Holds a map from string keys to label entries, each carrying a comment and an x/y offset pair.
 * Values are stored and returned exactly as given.
 */
package org.dravanex.android.mvc.entity.mapzone;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

public class GlobalMapNamesEntity extends BaseEntity {
	
	public static class GlobalMapNameElement implements Serializable{
		private static final long serialVersionUID = 5059565238737166699L;
		private String _comment;
		private int x;
		private int y;
		
		public String getComment() {
			return _comment;
		}
		public void setComment(String comment) {
			this._comment = comment;
		}
		/**
		 * Accessor names differ from field names: bean-style access sees comment, xOffset and
		 * yOffset, while field-based access sees _comment, x and y.
		 */
		public int getxOffset() {
			return x;
		}
		public void setxOffset(int xOffset) {
			this.x = xOffset;
		}
		public int getyOffset() {
			return y;
		}
		public void setyOffset(int yOffset) {
			this.y = yOffset;
		}
	}
	
	private static final long serialVersionUID = -3853976453928473220L;
	
	private Map<String, GlobalMapNameElement> globalMapNamesMap;

	/**
	 * Returns the held map itself, null until set; a get with an absent key returns null.
	 */
	public Map<String, GlobalMapNameElement> getGlobalMapNamesMap() {
		return globalMapNamesMap;
	}

	public void setGlobalMapNamesMap(Map<String, GlobalMapNameElement> globalMapNamesMap) {
		this.globalMapNamesMap = globalMapNamesMap;
	}
	
	
}
