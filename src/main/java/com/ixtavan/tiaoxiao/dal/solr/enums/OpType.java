/*
 * Holds codes 1 to 3 for recent-activity student filters, each with display text.
 */
package com.ixtavan.tiaoxiao.dal.solr.enums;

public enum OpType {
    FOLLOW(1,"最近7天需要跟进的学员"),
    ENROLL(2,"最近7天报班的学员"),
    CREATE(3,"最近7天创建的学员");
    private int type;
    private String name;
    OpType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps codes 1 to 3 to values()[code-1], so declaration order must match the codes; null or
     * any other code gives null.
     */
    public static OpType getOpType(Integer opType){
        if(opType == null){
            return null;
        }else if(opType > 0 && opType < 4){
            return OpType.values()[opType-1];
        }
        return null;
    }
}
