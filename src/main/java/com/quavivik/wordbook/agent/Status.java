/*
 * Integer codes for wordbook results, plus flag values stored for books and words. Every success
 * code is 0, and every failure code is negative. The failure codes are grouped per operation: -90x
 * to -93x for books, -95x to -97x for word delete and add, -99x for moves and parameters, -899 for
 * loading, and -79x for sync.
 */
package com.quavivik.wordbook.agent;

public class Status {

    /**
     * Because all EV_*_SUCCESS codes are 0, a code of 0 alone does not say which operation
     * succeeded.
     */
    public static final int EV_ADD_BOOK_SUCCESS = 0; // 添加生词本，添加成功

    public static final int EV_ADD_BOOK_EXISTS = -938; // 添加生词本，生词本已经存在

    public static final int EV_ADD_BOOK_ERROR = -939; // 添加生词本，添加失败

    public static final int EV_COMMON_PARAMS_ERROR = -999; // 参数错误

    public static final int EV_ADD_WORD_SUCCESS = 0; // 添加生词，添加成功

    public static final int EV_ADD_WORD_NOT_BOOK = -977; // 添加生词，生词本不存在

    public static final int EV_ADD_WORD_ERROR = -979; // 添加生词，添加失败

    public static final int EV_ADD_WORD_MAX_ERROR = -978; // 添加生词，添加数量超过限制

    public static final int EV_DELETE_BOOK_SUCCESS = 0; // 删除生词本，删除成功

    public static final int EV_DELETE_BOOK_NOT_EXISTS = -908; // 删除生词本，生词本不存在

    public static final int EV_DELETE_BOOK_ERROR = -909; // 删除生词本，删除失败

    public static final int EV_DELETE_WORD_SUCCESS = 0; // 删除生词，删除成功

    public static final int EV_DELETE_WORD_ERROR = -959; // 删除生词，删除失败

    public static final int EV_MODIFY_BOOKNAME_SUCCESS = 0; // 修改生词本名称，修改成功

    public static final int EV_MODIFY_BOOKNAME_EXISTS = -918; // 修改生词本名称，名称已存在

    public static final int EV_MODIFY_BOOKNAME_ERROR = -919; // 修改生词本名称，修改失败

    public static final int EV_LOAD_WORD_SUCCESS = 0; // 加载生词成功

    public static final int EV_LOAD_WORD_ERROR = -899; // 加载生词失败

    public static final int EV_MOVE_WORD_SUCCESS = 0; // 移动生词成功

    public static final int EV_MOVE_WORD_BOOKID_ERROR = -997; // 移动生词原生词本与目标生词本相同

    public static final int EV_MOVE_WORD_ORIGIN_BOOK_NOTDATA = -995; // 移动生词，原生词本0条生词

    public static final int EV_MOVE_WORD_ERROR = -996; // 移动生词失败

    /**
     * Sits with the other move failures, -995 to -998, and shares the -99x range with
     * EV_COMMON_PARAMS_ERROR.
     */
    public static final int EV_MOVE_WORD_MAX_ERROR = -998;

    public static final int EV_SYNC_WORD_SUCCESS = 0; // 同步生词成功

    public static final int EV_SYNC_WORD_ERROR = -799; // 同步生词失败

    public static final int EV_SYNC_WORD_DOING = -798; // 同步生词已在同步过程中

    public static final int EV_SYNC_WORD_NETWORK_ERROR = -797; // 可用网络错误

    // 同步超时
    public static final int EV_SYNC_WORD_TIMEOUT = -796;

    public static final int EV_SYNC_WORD_OTHER_SYNCING = -795; // 其他同步正在同步

    public static final int EV_SYNC_WORD_INTERRUPTED = -794; // 同步被中断

    /**
     * The default-book flag uses 1 for the system default book and 0 otherwise.
     */
    public static final int UNDEFAULT = 0; // 不是系统默认本

    public static final int DEFAULT = 1; // 是系统默认本

    /**
     * Note the inversion: DELETE is 0 and UNDELETE is 1. A stored flag of 1 therefore means the
     * record is still present.
     */
    public static final int DELETE = 0; // 已删除

    public static final int UNDELETE = 1; // 未删除

    /**
     * OLD_DATA is 1 and NEW_DATA is 0, the reverse order of the delete flags above.
     */
    public static final int OLD_DATA = 1; // 老数据

    public static final int NEW_DATA = 0; // 新数据

    /**
     * A long value of -1 stands for the user id when no one is logged in.
     */
    public static final long UNLOGIN_USERID = -1;

}
