/*
 * Reads one sheet of an uploaded xls or xlsx file and checks each row's cells against the column
 * settings in ImportUtilVo. Values that pass are set by reflection on new entity objects, one per
 * configured class. Each complete row's entities are then passed to a method on resultObject that
 * is chosen by name. Progress, cell errors and row errors are written to the response as the rows
 * are processed. getValidColumnVo links a column to its entity class, getClassArray gives the
 * parameter types used to find the method, and reflectObjectValues sets each value. When type
 * equals ExcelConstants.IMPORT_ONCE, any failure marks the transaction rollback-only and ends with
 * an exception.
 */
package cn.com.torvevio.cp.common.web.service.impl;

import cn.com.torvevio.cp.common.web.constants.ExcelConstants;
import cn.com.torvevio.cp.common.web.service.ImportExcelService;
import cn.com.torvevio.cp.common.web.utils.ExcelMessageWriteUtils;
import cn.com.torvevio.cp.common.web.utils.ExcelUtils;
import cn.com.torvevio.cp.common.web.vo.ColumnsVo;
import cn.com.torvevio.cp.common.web.vo.ImportResultVo;
import cn.com.torvevio.cp.common.web.vo.ImportUtilVo;
import cn.com.torvevio.cp.common.web.vo.ValidColumnVo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * WebWork panax-common-web@ImportExcelServiceImpl.java<br />
 * 标准excel导入处理接口,可以直接使用忽略实现
 */
@Service("importExcelServiceImpl")
@Transactional
public class ImportExcelServiceImpl implements ImportExcelService {

    /**
     * Returns early after writing an error script if the file is missing, its suffix is not xls or
     * xlsx, or the named sheet is not found; nothing is saved in those cases.
     */
    @Transactional
    public void importExcel(Object resultObject,ImportUtilVo importUtilVo, MultipartFile file, HttpServletResponse response, HttpServletRequest request)
            throws IOException, Exception {
        if (file==null){
            ExcelMessageWriteUtils.writeErroReadScript(response, "&nbsp;&nbsp;解析失败,文件不可识别,请上传正确的excel文件!");
            return;
        }
        // A name with no dot gives an empty suffix, which the pattern below rejects.
        String fileType = StringUtils.substringAfterLast(file.getOriginalFilename(), ".");
        Pattern pattern = Pattern.compile("(xls|xlsx)");
        // The whole suffix must be xls or xlsx.
        if(!pattern.matcher(fileType).matches()){
            ExcelMessageWriteUtils.writeErroReadScript(response,"&nbsp;&nbsp;解析失败,文件不可识别,请上传正确的excel文件!");
            return;
        }
        Sheet sheet = ExcelUtils.getExcelSingle(file.getInputStream(),importUtilVo.getSheetName());
        if(sheet==null){
            ExcelMessageWriteUtils.writeErroReadScript(response,"&nbsp;&nbsp;解析失败,文件工作表Sheet名称填写错误,请参照相应名称填写!");
            return;
        }
        //校验字段
        List<ValidColumnVo> validColumnVos = importUtilVo.getValidColumn();
        //所有字段
        List<ColumnsVo> columnsVos = importUtilVo.getAllColumns();
        //获得工作表名字
        String sheetName = sheet.getSheetName();
        // Up to the last row index, so blank rows among the data do not cut off the last rows.
        Integer rowNums = sheet.getLastRowNum() + 1;
        // startImportRow is 1-based. A value of 2 gives index 1, so row 1, often a header, is
        // skipped.
        Integer startRowNums = importUtilVo.getStartImportRow()-1;//默认Excel从0开始
        String type = StringUtils.lowerCase(importUtilVo.getType());
        // The column loop runs j up to and including this value, so it works as the 0-based index
        // of the last imported column.
        Integer validColNums = ExcelUtils.nameToColumn(importUtilVo.getEndImportCol());//最后导入列
        String methodName = importUtilVo.getDefinedFunction();


        Class<?> serviceClass =  resultObject.getClass();
        Class<?> reflectClass = null;
        // Cleared by a cell exception, a row that cannot be saved or a FAILURE result, and read in
        // the finally block.
        Boolean isAllowedExcute = true;//是否允许执行后面的方法;
        Object classEntity = null;
        // index counts saved rows and realIndex counts the non-null rows reached.
        Integer index = 0;
        Integer realIndex = 0;//真实录入数目
        try {
            // With lastRowNum 9 and start row 2, this reports 10 rows and 9 to process.
            ExcelMessageWriteUtils.writeSuccessScript(response,rowNums,rowNums -startRowNums,sheetName);
            for (int i = startRowNums; i < rowNums; i++) {
                // classNames and objs are parallel lists: position k in classNames names the class
                // of the entity at position k in objs. Both are rebuilt for every row, so each row
                // gets new entities.
                List<String> classNames = new ArrayList<String>();//保存实体类的名字
                LinkedList<Object>objs = new LinkedList<Object>();
                Row row = sheet.getRow(i);
                Boolean isExcute = true;//实体每一行,每一项校验是否有值
                // Rows that are not in the sheet are skipped. They are not counted and do not
                // clear isAllowedExcute.
                if (row != null) {
                    // The sheet's own row number, also after blank rows.
                    Integer currentRowNum = i + 1;
                    // The reported position counts only non-null rows. With startRowNums 1 and the
                    // third non-null row, it gives 4 even when blank rows make currentRowNum
                    // larger.
                    ExcelMessageWriteUtils.writeRowPositionByImport(response,++realIndex+startRowNums);
                    for (int j = 0; j < (validColNums+1); j++) {
                        try {
                            Cell cell = row.getCell(j);//当前列
                            // An index past the end of columnsVos throws, and the catch below
                            // handles that as a failed cell.
                            ColumnsVo columnsVo = columnsVos.get(j);//获得模版信息的中的对象,列数
                            // Transient columns are neither checked nor mapped.
                            if(!BooleanUtils.toBoolean(columnsVo.getIsTransient())){//配置transient标识不用映射
                                //判断是否为必填项
                                if(!ExcelUtils.isRequired(columnsVo.getIsRequired(),cell)){
                                    ExcelMessageWriteUtils.writeErrorScript(response,ExcelConstants.ImportConstans.REQUIRED_ERROR,
                                            ObjectUtils.toString(currentRowNum),ObjectUtils.toString(j+1));
                                    isExcute = false;
                                }else{
                                    //get到field的值了,验证是否可用
                                    Boolean isValid = ExcelUtils.isTest(cell,columnsVo.getIsRequired(),columnsVo.getFieldType(),columnsVo.getFormat());
                                    if(!isValid){
                                        ExcelMessageWriteUtils.writeErrorScript(response,ExcelConstants.ImportConstans.ERRER,
                                                ObjectUtils.toString(currentRowNum),ObjectUtils.toString(j+1));
                                        isExcute = false;
                                    }else{
                                        Object objVal = ExcelUtils.getCellVal(cell,columnsVo.getFieldType(),columnsVo.getFormat());
                                        // A column that belongs to no ValidColumnVo is checked but
                                        // its value is not stored.
                                        ValidColumnVo validColumnVo = this.getValidColumnVo(validColumnVos,columnsVo);
                                        if(validColumnVo!=null) {
                                            String className = validColumnVo.getClassName();
                                            // The first column of each entity class creates a
                                            // fresh instance for this row. Later columns of the
                                            // same class set their value on that instance.
                                            if(!classNames.contains(className)){
                                                classNames.add(className);
                                                reflectClass = Class.forName(validColumnVo.getClassName());
                                                classEntity = reflectClass.newInstance();//重新创建此对象
                                                objs.add(classEntity);//将保存对象增加
                                            }
                                            // The entity for this class is found by its position
                                            // in classNames.
                                            classEntity = objs.get(classNames.indexOf(className));
                                            reflectObjectValues(classEntity,objVal,columnsVo.getFieldName());//反射给值
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            isAllowedExcute = false;//表示执行不成功
                            isExcute = false;
                            if(StringUtils.equalsIgnoreCase(type,ExcelConstants.IMPORT_ONCE)){//单行插入
                                break;
                            }else if(StringUtils.equalsIgnoreCase(type,ExcelConstants.IMPORT_ALL)){//全部导入,只打印
                                ExcelMessageWriteUtils.writeErrorScript(response,ExcelConstants.ImportConstans.ERRER,
                                        ObjectUtils.toString(currentRowNum),ObjectUtils.toString(j+1));
                            }

                        }
                    }
                    // A row is saved only when every cell passed and each ValidColumnVo produced
                    // an entity. The method is found with parameter types in validColumnVos order
                    // and called with the row's entities.
                    if(isExcute&&(objs.size()==validColumnVos.size())) {
                        //保存实体
                        Method method = ReflectionUtils.findMethod(serviceClass, methodName,getClassArray(validColumnVos));
                        // An exception from the invoked method is not handled per row. It leaves
                        // the loop, and the finally block still runs.
                        Object obj = ReflectionUtils.invokeMethod(method, resultObject,objs.toArray(new Object[0]));
                        // SUCCESS counts the row. FAILURE marks the import as failed and reports
                        // the reason or a default message. SKIP reports a reason but neither
                        // counts the row nor marks a failure.
                        if(obj instanceof ImportResultVo) {
                            ImportResultVo importResultVo = (ImportResultVo) obj;

                            if (ImportResultVo.Status.SUCCESS == importResultVo.getStatus()) {
                                //保存未出错
                                index++;
                            } else if (ImportResultVo.Status.FAILURE == importResultVo.getStatus()) {
                                isAllowedExcute = false;//表示执行不成功
                                String erroMsg = importResultVo.getReason();
                                if(StringUtils.isBlank(erroMsg)) {
                                    erroMsg = ExcelConstants.ImportConstans.ERRER.getMsg();
                                }
                                ExcelMessageWriteUtils.writeRowErroScript(response, erroMsg,ObjectUtils.toString(currentRowNum));
                            } else if (ImportResultVo.Status.SKIP == importResultVo.getStatus()) {
                                String reason = importResultVo.getReason();
                                if(StringUtils.isBlank(importResultVo.getReason())){
                                    reason = "不处理自动跳过";
                                }
                                ExcelMessageWriteUtils.writeRowErroScript(response,reason, ObjectUtils.toString(currentRowNum));
                            }
                        }else if(obj==null||obj instanceof Void){
                            index++;
                        }
                    }else{
                        // A row with a failed cell or too few entities marks the import as failed,
                        // which in the IMPORT_ONCE mode leads to rollback.
                        isAllowedExcute = false;//表示执行不成功
                    }
                }
            }
        }finally{
            // Only the IMPORT_ONCE mode with a failure gets here. The current transaction is
            // marked rollback-only, so rows saved earlier in it are undone. The new exception
            // replaces any exception already being thrown from the loop.
            if(!isAllowedExcute&&StringUtils.equalsIgnoreCase(type,ExcelConstants.IMPORT_ONCE)){//单行插入
                ExcelMessageWriteUtils.writeFinishDataScript(response,index,false);
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                throw new RuntimeException("数据有误,不可保存");
            }
            // In every other case the finish script reports index saved rows as successful, even
            // after row errors in the IMPORT_ALL mode.
            ExcelMessageWriteUtils.writeFinishDataScript(response,index,true);
        }
    }

    private LinkedList<Object> getSaveEntity(List<ValidColumnVo> validColumnVos) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        LinkedList<Object> tempList = new LinkedList<Object>();
        for (ValidColumnVo validColumnVo : validColumnVos) {
            Class<?> reflectClass = Class.forName(validColumnVo.getClassName());
            tempList.add(reflectClass.newInstance());
        }
        return tempList;
    }

    /**
     * 获得class 数组
     * @param validColumnVos
     * @return
     * @throws ClassNotFoundException
     */
    private Class<?>[] getClassArray(List<ValidColumnVo> validColumnVos) throws ClassNotFoundException {
        // Classes are loaded in validColumnVos order. A class name that cannot be loaded throws
        // ClassNotFoundException.
        Class<?>[] clazzes = new Class<?>[validColumnVos.size()];
        for (int i = 0; i <clazzes.length ; i++) {
            clazzes[i] = Class.forName(validColumnVos.get(i).getClassName());
        }
        return clazzes;
    }

    private void reflectObjectValues(Object classEntity,Object objVal,String fieldName) throws IllegalAccessException, InvocationTargetException {
        if(classEntity!=null) {
            // BeanUtils converts objVal to the property's type before setting it. A null entity is
            // ignored.
            BeanUtils.setProperty(classEntity, fieldName, objVal);
        }
    }

    /**
     * 通过columnVo获取当前要获取的列的实体
     * @param validColumnVos
     * @param columnsVo
     * @return
     */
    private ValidColumnVo getValidColumnVo(List<ValidColumnVo> validColumnVos,ColumnsVo columnsVo){
        // Returns the first ValidColumnVo whose columns contain a ColumnsVo equal to the given
        // one, or null if none does. A column listed under two classes maps only to the first.
        for (ValidColumnVo validColumnVo : validColumnVos) {
            for (ColumnsVo cv : validColumnVo.getColumns()) {
                if(ObjectUtils.equals(cv,columnsVo)){
                    return validColumnVo;
                }
            }
        }
        return null;
    }

}
