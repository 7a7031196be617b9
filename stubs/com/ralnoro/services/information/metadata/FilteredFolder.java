// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder seen through a filter: its items are the members the filter selects, its subfolders
 * are filtered the same way down to the given depth (negative: no limit; 0: none).
 */
public class FilteredFolder extends Folder implements FilteredFolderInterface
{
	private final FilterInterface _filter;
	private final int _depth;

	public FilteredFolder(Object tree, FilterInterface filter, int depth)
	{
		super(tree);
		_repository = MdObject.of(tree).getRepository();
		_filter = filter;
		_depth = depth;
	}

	@Override
	List<Object> members()
	{
		List<MdObject> selected = ((OMIServerRepository) _repository).select(_filter);
		List<Object> result = new ArrayList<Object>();
		for (Object member : super.members())
			if (selected.contains(MdObject.of(member)))
				result.add(member);
		return result;
	}

	@Override
	public List getSubfolders() throws RemoteException, ServiceException
	{
		List result = new ArrayList();
		if (_depth == 0)
			return result;
		for (Object folder : super.getSubfolders())
			result.add(new FilteredFolder(((Folder) folder).getRepositoryEntity(), _filter, _depth - 1));
		return result;
	}
}
