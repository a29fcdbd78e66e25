package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.OrderedDictionary;
import com.i2.explore.jaguar.common.core.OrderedSetupList;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sets up a digraph from the dependencies of a set of entity members.
 * There are two ways to construct an EntityMemberDigraph:
 * <ol>
 * 		<li>
 * 		From a Vector of EntityMemberIds passed to the constructor.
 * 		These members and their dependencies supply all the digraph nodes and edges.
 * 		<li>
 * 		As a sub-digraph of a larger digraph, built from a subset of its members.
 * </ol>
 * In the second case, only the nodes needed are copied from the larger digraph.
 */

class EntityMemberDigraph
{

	/**
	 * Constructs a EntityMemberDigraph
	 */
	public EntityMemberDigraph(Vector dependList)
	{
		// Create the nodes.
		createNodes(dependList);

		// Copy pointers between the nodes
		connectNodes();
	}

	/**
	 * Constructor used internally for manufacturing sub-digraph
	 */
	protected EntityMemberDigraph()
	{
	} // end constructor

	//**********************************************************************
	// Methods for populating the nodes of this digraph
	//**********************************************************************

	/**
	 * Create the nodes for the passed members and their dependencies
	 */
	private void createNodes(Vector memberVec)
	{
		// Create and populate the _nodeList table.
		populateNodeList(memberVec);

		// add nodes need by dependency
		addDependencyNodes();
	} // end createNodes

	private void populateNodeList(Vector memberVec)
	{
		_nodeList = new OrderedSetupList(memberVec.size());

		Enumeration memberElems = memberVec.elements();
		while (memberElems.hasMoreElements())
		{
			EntityMemberId member = (EntityMemberId)(memberElems.nextElement());
			createNode(member);
		}
	} // end populateNodeList


	/**
	 * Create nodes for used by dependency if they are not exist,
	 * Keep doing so until no new nodes generated.
	 */
	private void addDependencyNodes()
	{
		// Loop until no more nodes are needed
		while (true)
		{
			// Each pass adds every dependency not yet present. The loop stops on the first pass
			// that finds none, so the list ends closed under dependencies however deep the chains
			// run. A cycle ends too, because its members are found as present on the next pass.
			Vector additionalMembers = getDependencyMembers();

			// no more new nodes generated
			if (additionalMembers.size() == 0)
			{
				break;
			}

			Enumeration addtlElems = additionalMembers.elements();
			while (addtlElems.hasMoreElements())
			{
				EntityMemberId member = (EntityMemberId)(addtlElems.nextElement());
				createNode(member);
			}
		}
	} // end addDependencyNodes


	/**
	 * Get member referenced by dependency but not in current diagraph list
	 */
	private Vector getDependencyMembers()
	{
		Vector depMemberVec = new Vector();

		// Go through the existing nodes and their dependency lists
		Enumeration nodeElems = _nodeList.elements();
		while (nodeElems.hasMoreElements())
		{
			EntityMemberDigraphNode node = (EntityMemberDigraphNode)(nodeElems.nextElement());

			EntityMemberId member = node._member;
			// Members without a group add no dependencies and never get forward pointers.
			if (member._eGroup == null) // no group, skip
			{
				continue;
			}

			EntityMemberId[] depends = member._eGroup.getMemberDepend(member._memberIdx);
			if (depends == null) // no dependency, skip
			{
				continue;
			}

			for (int depIdx = 0; depIdx < depends.length; depIdx++)
			{
				// A dependency missing from the list but named by two nodes in the same pass is
				// collected twice. Both copies go in under the same key.
				if (getNode(depends[depIdx]) != null) // Yes.  Already have node for this source.
				{
					continue;
				}

				// Add member to the list of missing members
				depMemberVec.addElement(depends[depIdx]);
			} // end for loop
		} // end of while

		return depMemberVec;
	} // end getDependencyMembers

	/**
	 * Create a node, and add it in the list
	 */
	private void createNode(EntityMemberId nodeId)
	{
		EntityMemberDigraphNode node = new EntityMemberDigraphNode(nodeId);
		addNode(node);
	}

	/**
	 * Add passed node to our node list.
	 */
	private void addNode(EntityMemberDigraphNode node)
	{
		// The node is both key and value. getNode finds it through a fresh node built from the
		// same id, so lookups depend on nodes of equal id matching as keys.
		_nodeList.put(node, node);
	} // end of addNode

	//**********************************************************************
	// Methods for connecting the nodes of this digraph
	//**********************************************************************

	/**
	 * Connect nodes in the list with each other, forward and back pointers.
	 * A node points forward to each member it depends on.
	 */
	private void connectNodes()
	{
		// Runs only after addDependencyNodes has made a node for every dependency. Otherwise
		// createEdge throws for the missing source.
		Enumeration nodeElems = _nodeList.elements();
		while (nodeElems.hasMoreElements())
		{
			EntityMemberDigraphNode node = (EntityMemberDigraphNode)(nodeElems.nextElement());
			EntityGroup nodeData = node._member._eGroup;
			if (nodeData == null) // no group, continue with next node
			{
				continue;
			}

			EntityMemberId[] sources = nodeData.getMemberDepend(node._member._memberIdx);

			if (sources == null) // no dependency, skip
			{
				continue;
			}

			for (int sourceIdx = 0; sourceIdx < sources.length; sourceIdx++)
			{
				// Establish forward and backwards pointers between this node and its
				// source node.
				//     this -----> source
				createEdge(node, sources[sourceIdx]);
			}
		}
	} // end connectNodes

	/**
	 * Create and edge between up node and the current node
	 * 		*node ------> * up
	 */
	private void createEdge(EntityMemberDigraphNode node, EntityMemberId source)
	{
		EntityMemberDigraphNode sourceNode = getNode(source);

		if (sourceNode == null)
		{
			throw new IllegalArgumentException("Couldn't find node for " + source);
		}

		// The forward pointer goes from the dependent to its source, and the backward pointer goes
		// from the source back to the dependent. deleteForwardPtr relies on both being recorded.
		node._forwardPtrs.addElement(sourceNode);
		sourceNode._backwardPtrs.addElement(node);
	} // end of createEdge


	/**
	 * Return the _nodeList as a String
	 */
	public String toString()
	{
		if (_nodeList == null)
		{
			return "(node Hashtable is null)";
		}

		//  Combine all the nodes of this hashtable into a single string.
		StringBuffer buf = new StringBuffer("");
		Enumeration nodeListElems = _nodeList.elements();
		while (nodeListElems.hasMoreElements())
		{
			buf.append(new StringBuffer().append("\n").append(nodeListElems.nextElement()).toString());
		}

		return buf.toString();
	} // end of toString

	/**
	 * Get number of nodes in our node list
	 */
	public int getNodeCount()
	{
		return _nodeList.size();
	}

	/**
	 * Return the first root node in order, or null if there is none
	 */
	public EntityMemberDigraphNode getRoot()
	{
		EntityMemberDigraphNode node = null;
		// Walks in orderedElements order, so when several nodes are roots the earliest in that
		// order is returned.
		Enumeration nodeElems = _nodeList.orderedElements();

		while (nodeElems.hasMoreElements())
		{
			node  = (EntityMemberDigraphNode)(nodeElems.nextElement());
			if (node.isRoot())
			{
				return node;
			}
		}

		return null;
	} // end of getRoot

	/**
	 * Delete passed instance of EntityMemberDigraphNode.
	 * Requires that the EntityMemberDigraphNode be a root.
	 */
	public void deleteNode(EntityMemberDigraphNode node)
	{
		// Only root nodes may be removed. Others throw before the list is touched.
		if (!node.isRoot())
		{
			throw new IllegalArgumentException("Tried to delete non-root node: " + node);
		}

		// Delete the node from our node list.
		_nodeList.remove(node);

		// Delete all back pointers to this deleted node.
		deleteBackPtrs(node);
	} // end of deleteNode

	/**
	 * Delete all the back pointers to the passed EntityMemberDigraphNode from it sources
	 * <pre>
	 *     *source -----> this
	 *     ...            ...
	 * </pre>
	 */
	private void deleteBackPtrs(EntityMemberDigraphNode node)
	{
		// Run through backward Vector removing pointers to the passed node, 'node'.
		Enumeration backPtrElems = node._backwardPtrs.elements();
		while (backPtrElems.hasMoreElements())
		{
			// Each node that points at this one loses that forward pointer. If one has none,
			// deleteForwardPtr throws after the node is already out of the list.
			deleteForwardPtr((EntityMemberDigraphNode)(backPtrElems.nextElement()), node);
		}
	} // end deleteBackPtrs

	/**
	 * Delete the forward pointer from origNode to destNode.
	 */
	private void deleteForwardPtr(EntityMemberDigraphNode origNode, EntityMemberDigraphNode destNode)
	{
		Enumeration forwPtrElems = origNode._forwardPtrs.elements();
		while (forwPtrElems.hasMoreElements())
		{
			EntityMemberDigraphNode node = (EntityMemberDigraphNode)forwPtrElems.nextElement();

			// Matched by id, not identity. Only the first matching pointer is removed, and
			// returning at once avoids using the enumeration after the Vector has changed.
			if (node.getId().equals(destNode.getId()))
			{
				origNode._forwardPtrs.removeElement(node);
				return;
			}
		}

		// If _forwardPtrs does not include destNode, throw error
		throw new IllegalArgumentException("destNode: " + destNode + " not a destination of origNode: " + origNode);
	} // end of deleteForwardPtr

	/**
	 * Receives a vector of EntityMember which should include some entities in this
	 * digraph. Then returns a new EntityMemberDigraph which is a sub digraph of current object.
	 */
	public EntityMemberDigraph getSubDigraph(Vector memberVec)
	{
		EntityMemberDigraph subDigraph = new EntityMemberDigraph();

		// Create the new _nodeList.
		subDigraph._nodeList = new OrderedSetupList(_nodeList.size());

		// Copy the starting nodes into the new digraph and all of their
		// destination nodes.
		copyNodes(subDigraph, memberVec);

		// Fix up the forward and backward pointers.
		fixEdges(subDigraph);

		return subDigraph;
	}


	/**
	 * Copy nodes
	 * memberVec: Vector of EntityMember
	 */
	private void copyNodes(EntityMemberDigraph subDigraph, Vector memberVec)
	{
		// Entries here are EntityMember, not EntityMemberId as in the public constructor.
		Enumeration memberElems = memberVec.elements();
		while (memberElems.hasMoreElements())
		{
			EntityMember member = (EntityMember)(memberElems.nextElement());
			addStartingNode(subDigraph, member);
		}
	} // end copyNodes

	/**
	 * Add the specified EntityMember as a starting node into this sub-digraph
	 */
	private void addStartingNode(EntityMemberDigraph subDigraph, EntityMember member)
	{
		// Get the start node from this digraph.
		EntityMemberDigraphNode startNode = getNode(member._id);

		// Already copied as a destination of an earlier starting node
		if (subDigraph.getNode(member._id) != null)
		{
			// Already present as a destination of an earlier starting node, so it is neither
			// copied again nor stripped of backward pointers.
			return;
		}

		EntityMemberDigraphNode rootNode = new EntityMemberDigraphNode(startNode);

		// There are no backward ptrs for the root node
		rootNode._backwardPtrs = new Vector();
		subDigraph.addNode(rootNode);

		copyDestinationNodes(subDigraph, rootNode);
	}

	/**
	 * Copy the destination nodes of a source into the sub digraph for all destinations which have not
	 * yet been loaded, then do the same recursively for each of those copies
	 */
	private void copyDestinationNodes(EntityMemberDigraph subDigraph, EntityMemberDigraphNode node)
	{
		EntityMemberDigraphNode destNodeCopy;

		Enumeration destElems = node._forwardPtrs.elements();
		while (destElems.hasMoreElements())
		{
			EntityMemberDigraphNode destNode = (EntityMemberDigraphNode)(destElems.nextElement());

			// If destination node is already loaded, don't include it
			// as part of this subdigraph. The entities from it are already available.
			if (destNode._member._eGroup.isLoaded())
			{
				continue;
			}

			destNodeCopy = new EntityMemberDigraphNode(destNode);
			subDigraph.addNode(destNodeCopy);
			copyDestinationNodes(subDigraph, destNodeCopy);
		}
	} // end copyDestinationNodes


	/**
	 * Run through all nodes in this sub-digraph and remove any pointers which are
	 * pointing to nodes which no longer exist in this sub-digraph.
	 */
	private void fixEdges(EntityMemberDigraph subDigraph)
	{
		// Runs after all copying, so every surviving member already has its sub-digraph node to
		// point at.
		Enumeration nodeElems = subDigraph._nodeList.elements();
		while (nodeElems.hasMoreElements())
		{
			EntityMemberDigraphNode node = (EntityMemberDigraphNode)(nodeElems.nextElement());
			fixEdgeVector(subDigraph, node._forwardPtrs);
			fixEdgeVector(subDigraph, node._backwardPtrs);
		}
	} // end fixEdges


	/**
	 * Fix all the edges in this vector.
	 */
	private void fixEdgeVector(EntityMemberDigraph subDigraph, Vector edgeVector)
	{
		int vecSize = edgeVector.size();
		// Walks backward so that removeElementAt never shifts an entry not yet visited.
		for (int i = vecSize - 1; i >= 0; i--)
		{
			EntityMemberDigraphNode node = (EntityMemberDigraphNode)(edgeVector.elementAt(i));

			// Each edge is swapped for the sub-digraph node of the same member, or dropped when
			// that member was not copied. Afterwards no pointer leads back into this digraph.
			EntityMemberDigraphNode subNode = subDigraph.getNode(node._member);
			if (subNode == null)    // Oops, didn't find it.  Remove this one from vector.
			{
				edgeVector.removeElementAt(i);
			}
			else       // Found it.  Modify the vector.
			{
				edgeVector.setElementAt(subNode, i);
			}
		}
	} // end fixEdgeVector

	/**
	 * Get the node from this digraph associated with the passed EntityMemberId.
	 */
	private EntityMemberDigraphNode getNode(EntityMemberId id)
	{
		// Create a dummy node.
		EntityMemberDigraphNode searchNode = new EntityMemberDigraphNode(id);

		// Retrieve the node from our node list based upon the created search node
		return (EntityMemberDigraphNode)(_nodeList.get(searchNode));
	} // end of getNode

	private OrderedDictionary _nodeList = null;
	    
}
