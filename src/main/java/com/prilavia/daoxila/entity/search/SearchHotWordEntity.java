/*
 * The constructor sets only cid and hotWord; name and tag stay null, and isSelect starts false.
 */
package com.prilavia.daoxila.entity.search;

public class SearchHotWordEntity{
	public String name;
	public String tag;
	public String cid;
	public String hotWord;
	public boolean isSelect = false;
	public SearchHotWordEntity(String cid,String hotWord){
		this.cid = cid;
		this.hotWord = hotWord;
	}
}
