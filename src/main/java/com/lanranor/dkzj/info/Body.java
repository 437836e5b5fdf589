package com.lanranor.dkzj.info;

import java.util.List;

/**
 * One page of an article list; the articles sit under "objs".
 */
public class Body {

    /**
     * Null until filled from the response; check it before iterating.
     */
    private List<Obj> objs;

    public List<Obj> getObjs() {
        return objs;
    }
}
