/*
 * Wraps e-book library, section, knowledge-point and account-commodity operations as asynchronous
 * calls that hand a store, the callback, a string naming the operation and the arguments to
 * NPAsyncReflector, returning results only through the typed callback. Every method except
 * syncMyEBookLibs uses ebookStore() and appends this.token() as the last argument, read anew on
 * each call. syncMyEBookLibs instead passes NPAPIEBookStore.sharedInstance() and no token.
 * listEBookLibs alone goes through executeVerifyNetWork, and the rest go through
 * executeVerifyToken.
 */
package com.talroro.api;

import com.talroro.apistore.NPAPIEBookStore;
import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Dictionary.NPKnowledgePoint;
import com.valnelio.service.ebook.NPAccountCommodity;
import com.valnelio.service.ebook.NPAccountSerialNumber;
import com.valnelio.service.ebook.NPEBook;
import com.valnelio.service.ebook.NPEBookPage;
import com.valnelio.service.ebook.NPEBookResource;
import com.valnelio.service.ebook.NPEBookSection;
import com.valnelio.service.type.NPEbookLibOrderByType;
import com.valnelio.service.type.NPQueryOrderByType;

import java.util.List;

/**
 * Ebook
 *
 */

public class NPAPIEBook extends NPAPIBaseStore {

    /**
     * Holds the single instance created by the first sharedInstance call; it stays null until that
     * call.
     */
    private static NPAPIEBook _instance = null;

    /**
     * Private, so sharedInstance is the only way code outside this class can obtain an object.
     */
    private NPAPIEBook() {}

    public static NPAPIEBook sharedInstance() {
        // Because of the null check, construction happens once, and later calls return the same
        // object.
        if (_instance == null) {
            _instance = new NPAPIEBook();
        }
        return _instance;
    }

    public void syncMyEBookLibs(final NPOnClientCallback<Integer> callback){
        // Unlike the rest of this class, it names NPAPIEBookStore directly instead of ebookStore()
        // and sends no token, and its Integer result comes through the callback.
        NPAsyncReflector.executeVerifyToken(NPAPIEBookStore.sharedInstance(),callback, "syncMyEBookLibs");
    }

    /**
     * getEBook
     * 根据序列号获取电子书信息
     * @param strSerialNumber    ESBNBook[序列号]
     */
    public void getEBookWithSerialNumber(String strSerialNumber, final NPOnClientCallback<NPEBook> callback){
        // this.token() is evaluated each time the method runs and sent after the serial number, so
        // the value current at call time is what gets forwarded.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"getEBookWithSerialNumber",strSerialNumber,this.token());
    }

    /**
     * addEBook
     * 添加电子书到用户账户
     * @param strSerialNumber
     * @param commodityId
     */
    public void addEBook(String strSerialNumber, long commodityId,final NPOnClientCallback<Boolean> callback){
        // Sends the serial number, then the commodity id, then the token.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"addEBook",strSerialNumber,commodityId,this.token());
    }

    /**
     * 搜索电子书库
     * @param strSearch
     * @param lSubjectId
     * @param lEbookLibType
     * @param nPQueryOrderByType
     * @param lStartIndex
     * @param ipageCount
     */
    public void listEBookLibs(String strSearch,long lSubjectId, NPEbookLibOrderByType lEbookLibType, NPQueryOrderByType nPQueryOrderByType, long lStartIndex,long ipageCount,final NPOnClientCallback<NPEBookPage> callback){
        // The only method here routed through executeVerifyNetWork, yet it still appends the token
        // after its six query values, which go in parameter order.
        NPAsyncReflector.executeVerifyNetWork(this.ebookStore(),callback,"listEBookLibs",strSearch,lSubjectId,lEbookLibType,nPQueryOrderByType,lStartIndex,ipageCount,this.token());
    }

    /**
     * 根据ebook id获取ebook详细信息
     * @param lEBookId
     */
    public void getEBookDetails(long lEBookId,final NPOnClientCallback<NPEBook> callback){
        // Sends the book id, then the token.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"getEBookDetails",lEBookId,this.token());
    }

    /**
     * 获取Ebook下所有资源
     * @param lEBookId
     */
    public void listEBookResource(long lEBookId,final NPOnClientCallback<List<NPEBookResource>> callback){
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listEBookResource",lEBookId,this.token());
    }

    /**
     * list CorrelationEBook
     * 查询相关eBook
     * @param lCommodityId
     */
    public void listCorrelationEBook(long lCommodityId,final NPOnClientCallback<List<NPEBook>> callback){
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listCorrelationEBook",lCommodityId,this.token());
    }

    /**
     * list EBookSection
     * 根据ebook id 章节id 查询信息
     * @param lNPEBookId
     * @param lParentId
     */
    public void listEBookSection(long lNPEBookId, long lParentId,final NPOnClientCallback<List<NPEBookSection>> callback){
        // Sends the book id, then the parent id, then the token, and a List of sections comes
        // back.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listEBookSection",lNPEBookId,lParentId,this.token());
    }

    /**
     * 根据bookid章节id 查询关键知识点
     * @param lEBookId
     * @param lChapterId
     */
    public void listKeyPointByChapterId(long lEBookId, long lChapterId ,final NPOnClientCallback<List<NPKnowledgePoint>> callback){
        // Sends the book id, then the chapter id, then the token.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listKeyPointByChapterId",lEBookId,lChapterId,this.token());
    }

    /**
     * list AccountCommodity
     * 查询账号商品资源
     */
    public void listAccountCommodity(final NPOnClientCallback<List<NPAccountCommodity>> callback){
        // Only the token is sent, so the result depends on no value the caller supplies.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listAccountCommodity",this.token());
    }

    /**
     * list AccountSerialNumber
     *
     * @param lAccountCommodityId
     */
    public void listAccountSerialNumber(long lAccountCommodityId,final NPOnClientCallback<List<NPAccountSerialNumber>> callback){
        // Sends the account commodity id, then the token.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"listAccountSerialNumber",lAccountCommodityId,this.token());
    }

    /**
     * user buy free ebook
     * @param lProductId
     */
    public void UserBuyFreeEbook(long lProductId,final NPOnClientCallback<Boolean> callback){
        // The string keeps the method's leading capital, so it matches the Java name exactly.
        NPAsyncReflector.executeVerifyToken(this.ebookStore(),callback,"UserBuyFreeEbook",lProductId,this.token());
    }
}
