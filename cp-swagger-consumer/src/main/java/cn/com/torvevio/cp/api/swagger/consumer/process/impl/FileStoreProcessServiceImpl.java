/*
 * Mirrors each entry as a UTF-8 file under its save path. save and update write the value, delete
 * by bean removes the file when it exists, and delete by name and cleanAll do nothing. Every path
 * comes from file, which names the file after name plus host plus the default extension and
 * rejects paths that resolve outside the save directory.
 */
package cn.com.torvevio.cp.api.swagger.consumer.process.impl;

import cn.com.torvevio.cp.api.swagger.common.constant.SwaggerConstants;
import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;
import cn.com.torvevio.cp.api.swagger.consumer.store.FileStoreManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * <p>Title: FileStoreProcessServiceImpl</p>
 * <p>Description: </p>
 *
 */
public class FileStoreProcessServiceImpl implements StoreProcessService {

	@Override
	public void save(InfoBean infoBean) {
		File file;
		try {
			file = file(infoBean);
			FileStoreManager.exists(file, true);
			FileUtils.writeStringToFile(file, infoBean.getValue(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(InfoBean infoBean) {
		try {
			File file = file(infoBean);
			FileStoreManager.exists(file, true);
			// Passing false overwrites instead of appending, so the file holds only the latest
			// value.
			FileUtils.writeStringToFile(file, infoBean.getValue(), "UTF-8", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(InfoBean infoBean) {
		try {
			File file = file(infoBean);
			// The file is removed only when the manager reports that it exists.
			Boolean exists = FileStoreManager.exists(file, false);
			if(exists){
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String name) {
	}

	@Override
	public void cleanAll(NotifyBean notifyBean) {
	}
	
	/**
	 * 文件路径
	 * @param infoBean
	 * @return
	 */
	private File file(InfoBean infoBean) throws IOException {
		// 文件名称(接口名称)
		String fileName = infoBean.getName();
		
		// 主机名（项目 ：port）
		String host = infoBean.getHost();
		
		// 储存路径
		String savePath = infoBean.getDefinedSavePath();
		savePath = FileStoreManager.appendPath(savePath);
		
		// Name and host are joined with no separator: name "orders" and host "shop:8080" give
		// "ordersshop:8080" plus the default extension.
		File file = new File(savePath, fileName.concat(host).concat(SwaggerConstants.DEFUALT_FULL_EXTENSION));
		File base = new File(savePath == null ? "" : savePath).getCanonicalFile();
		File target = file.getCanonicalFile();
		// Canonical paths resolve ".." segments; a target outside the base directory, or equal to
		// the base itself, raises IOException, which each caller prints before skipping the write
		// or delete.
		if(!target.toPath().startsWith(base.toPath()) || target.equals(base)){
			throw new IOException("文件路径超出储存目录: " + file.getPath());
		}
		return file;
	}

}
