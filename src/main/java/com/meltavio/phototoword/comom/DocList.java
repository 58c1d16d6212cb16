/*
 * Collapses docs that share a createTime into one list entry whose childrenCount tallies them;
 * every add, including the raw add(Object), goes through addDoc.
 */
package com.meltavio.phototoword.comom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps one doc per create time and counts the docs sharing it in {@code childrenCount}.
 */
public class DocList extends ArrayList{


    public DocList() {
        super();
    }

    @Override
    public boolean add(Object e) {
        return addDoc((Doc) e);
    }

    /**
     * The first doc with a given createTime is stored with count 1 and true is returned. A later
     * doc with the same time only increments the stored one's count and returns false without
     * being added; for example, three docs at time 100 give one entry with childrenCount 3.
     */
    public boolean addDoc(Doc doc){
        Doc find = findByCreateTime(doc.getCreateTime());
        if(find==null){
            doc.childrenCount=1;
            return super.add(doc);
        }
        find.childrenCount++;
        return false;
    }
    /**
     * Linear scan returning the first match or null.
     */
    private Doc findByCreateTime(long createTime){

        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            Doc doc = (Doc) iterator.next();
            if(doc.getCreateTime()==createTime){
                return doc;
            }
        }
        return null;
    }

}
